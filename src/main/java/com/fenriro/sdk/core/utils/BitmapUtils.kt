/*
 * Renders text lines, or a single link line with a leading icon, into an ARGB bitmap with optional
 * rounded background bubbles. multipleTextAsBitmap measures the lines through calculateBitmapSize
 * and creates a bitmap of that size. It then draws one bubble per non-empty line, aligned by
 * gravity, and finally the icon and text on top. Each line takes one text height (descent minus
 * ascent), stacked from the top.
 */
package com.fenriro.sdk.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.VectorDrawable
import android.text.TextPaint
import android.view.Gravity
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.ext.applyColor
import com.fenriro.sdk.core.ui.ext.getVectorDrawable

const val MAXIMUM_TEXT_SIZE = 256f
const val TEXT_BITMAP_SCALE_FACTOR = 4f
private const val TAG = "BitmapUtils"

fun multipleTextAsBitmap(
    context: Context,
    text: List<String>,
    link: String?,
    textPaint: TextPaint,
    backgroundPaint: Paint,
    fillBackground: Boolean,
    @BubbleStyle
    gravity: Int,
    padding: Float,
    radius: Float
): Bitmap {

    // A link replaces all text lines and is always centered, with room for its icon.
    val targetTextLines = if (link != null) {
        listOf(link)
    } else {
        text
    }

    // The icon space is one line height, so the icon is square with its text row.
    val iconSpace = if (link != null) {
        (textPaint.descent() - textPaint.ascent()).toInt()
    } else {
        0
    }

    val (width, height, textLineWidths) = calculateBitmapSize(textPaint, padding, iconSpace, targetTextLines)

    SdkLogger.debugInternal(
        TAG, "multipleTextAsBitmap w = $width, h = $height, textSize = ${textPaint.textSize}, " +
                "fillBackground = ${fillBackground}, targetTextLines = $targetTextLines, textLineWidths = ${textLineWidths}, " +
                "padding = $padding, radius = $radius, gravity = $gravity"
    )

    // toInt truncates; the 0.5 added in calculateBitmapSize rounds the measured width to the
    // nearest pixel.
    val bitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)

    val canvas = Canvas(bitmap)

    val bubbleGravity = if (link != null) {
        Gravity.CENTER
    } else {
        gravity
    }

    if (fillBackground) {
        drawBackground(canvas, backgroundPaint, targetTextLines, textLineWidths, textPaint.descent() - textPaint.ascent(), width, iconSpace.toFloat(), bubbleGravity, padding, radius)
    }

    // The icon is the icon space minus padding on both sides: a 40 px line with padding 8 gives a
    // 24 px icon.
    val size = iconSpace - padding.toInt() * 2

    val drawableStart = if (link == null) {
        null
    } else {
        context.getVectorDrawable(R.drawable.ic_link_small)
    }

    drawText(canvas, textPaint, size, width, targetTextLines, bubbleGravity, padding, drawableStart)

    return bitmap
}

private fun drawBackground(
    canvas: Canvas,
    paint: Paint,
    textLines: List<String>,
    linesWidthList: List<Float>,
    cHeight: Float,
    cWidth: Float,
    iconWidth: Float,
    @BubbleStyle gravity: Int,
    padding: Float,
    radius: Float
) {

    val rectF = RectF()

    // Returns a bubble's left x for a line of the given text width. END leaves room for padding on
    // both sides, and CENTER also subtracts the icon width and halves the remainder.
    val margin = { width: Float ->
        when (gravity) {
            Gravity.END -> {
                cWidth - 2 * padding - width
            }
            Gravity.START -> {
                0f
            }
            Gravity.CENTER -> {
                (cWidth - width - padding * 2 - iconWidth) / 2
            }
            else -> {
                0f
            }
        }
    }
    // Empty lines get no bubble but still occupy their row, so later bubbles stay level with their
    // text.
    linesWidthList.zip(textLines)
        .forEachIndexed { index, pair ->
            if (pair.second.isNotEmpty()) {
                val left = margin(pair.first)
                val right = left + pair.first
                // Each bubble spans the text width, padding on both sides and the icon width, and
                // is one row tall.
                rectF.set(left, index * cHeight, right + 2 * padding + iconWidth, (index + 1) * cHeight)
                canvas.drawPath(createBackgroundPath(rectF, radius), paint)
            }
        }
}

/**
 * Traces a rounded rectangle whose corners are quadratic curves controlled by the rect's corners.
 * The corners meet cleanly only while radius is at most half the width and half the height.
 */
private fun createBackgroundPath(rectF: RectF, radius: Float): Path {
    val path = Path()
    // Add a rounded rectangle to the path
    path.moveTo(rectF.left + radius, rectF.top)
    path.quadTo(rectF.left, rectF.top, rectF.left, rectF.top + radius)
    path.lineTo(rectF.left, rectF.bottom - radius)
    path.quadTo(rectF.left, rectF.bottom, rectF.left + radius, rectF.bottom)
    path.lineTo(rectF.right - radius, rectF.bottom)
    path.quadTo(rectF.right, rectF.bottom, rectF.right, rectF.bottom - radius)
    path.lineTo(rectF.right, rectF.top + radius)
    path.quadTo(rectF.right, rectF.top, rectF.right - radius, rectF.top)
    path.close()
    return path
}

private fun drawText(
    canvas: Canvas,
    paint: Paint,
    iconSize: Int,
    width: Float,
    text: List<String>,
    gravity: Int,
    padding: Float,
    drawableStart: VectorDrawable?
) {

    // top is the first baseline; using -ascent puts the tallest glyphs at y = 0.
    var top = -paint.ascent()

    // Gives a line's starting x for the gravity; CENTER ignores padding.
    val left = { textLine: String ->
        when (gravity) {
            Gravity.START -> padding
            Gravity.END -> width - paint.measureText(textLine) - padding
            Gravity.CENTER -> (width - paint.measureText(textLine)) / 2
            else -> padding
        }
    }

    val imageOffset: Int
    if (drawableStart != null) {
        // The icon fills bounds from padding to iconSize + padding on both axes, and the text is
        // shifted right by half of this offset.
        imageOffset = iconSize + padding.toInt()

        drawableStart.applyColor(paint.color)

        val overlayBoxBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
        drawableStart.setBounds(padding.toInt(), padding.toInt(), imageOffset, imageOffset)
        drawableStart.draw(canvas)
        canvas.drawBitmap(overlayBoxBitmap, 0f, top, Paint(Paint.FILTER_BITMAP_FLAG))
    } else {
        imageOffset = 0
    }

    // Each line is drawn at its baseline, and the baseline then moves down one text height.
    text.forEach { textLine ->
        canvas.drawText(textLine, imageOffset / 2 + left(textLine), top, paint)
        top += paint.descent() - paint.ascent()
    }
}

/**
 * Returns the width (widest line + 0.5 + padding on both sides + icon space), the height ((line
 * height + 0.5) per line + padding on both sides) and the per-line widths. For lines of 100 and 80
 * px, a 40 px line height, padding 8 and no icon, this gives 116.5 by 97. An empty list makes
 * maxOf throw NoSuchElementException.
 */
fun calculateBitmapSize(textPaint: TextPaint, padding: Float, iconSpace: Int, targetTextLines: List<String>): Triple<Float, Float, List<Float>> {

    val textLineWidths = targetTextLines.map { textLine -> textPaint.measureText(textLine) }
    val textWidth = textLineWidths.maxOf { it }
    val textHeight = (textPaint.descent() - textPaint.ascent() + 0.5f) * targetTextLines.size
    val width = textWidth + 0.5f + 2 * padding + iconSpace
    val height = textHeight + 2 * padding

    return Triple(width, height, textLineWidths)
}
