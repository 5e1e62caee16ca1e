/*
 * Draws one rounded, filled and outlined rectangle per clip, left to right, each as wide as its
 * share of the total duration. setDurations replaces the list and requests a redraw. onDraw
 * spreads the measured width across the clips after reserving a fixed offset per clip.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.replaceWith
import com.fenriro.sdk.veui.R
import kotlin.LazyThreadSafetyMode
import kotlin.math.max

class TemplateClipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private companion object {
        private const val TAG = "TemplateClipsView"
    }

    /**
     * Read from resources on first draw.
     */
    private val clipHeightPx by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimensionPixelSize(R.dimen.template_clip_height)
    }
    private val clipOffsetPx by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimensionPixelSize(R.dimen.template_clip_offset)
    }
    private val clipCornerRaudiusPx by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimensionPixelSize(R.dimen.template_clip_corner_radius)
            .toFloat()
    }
    private val sideOffsetPx by lazy(LazyThreadSafetyMode.NONE) {
        resources.getDimensionPixelSize(R.dimen.template_clip_side_offset)
    }

    private val strokePaint =
        Paint().apply {
            color = ContextCompat.getColor(context, com.fenriro.sdk.core.ui.R.color.neutralLightOpacity50)
            style = Paint.Style.STROKE
            // The stroke is 1.25 times the dimension resource's width.
            strokeWidth =
                resources.getDimensionPixelSize(R.dimen.template_clip_stroke_width)
                    .toFloat() * 1.25F
        }

    private val bgPaint =
        Paint().apply {
            color = ContextCompat.getColor(context, com.fenriro.sdk.core.ui.R.color.neutralLightOpacity20)
        }

    private val durations = mutableListOf<Long>()

    fun setDurations(newDurations: List<Long>) {
        SdkLogger.debugInternal(TAG, "setDurations = $newDurations")
        durations.replaceWith(newDurations)
        // Requests a redraw so the new layout shows up.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // An empty list draws nothing and never reaches the division by the total duration.
        if (durations.isNotEmpty()) {
            // One offset is reserved per clip, while only gaps between clips are inserted below.
            val clipPadding = max(0, durations.size) * clipOffsetPx
            val durationMs = durations.sum()
            // k is pixels per second. Example: width 330, 3 clips, offset 10 gives padding 30;
            // durations 1000, 2000, 3000 sum to 6000, so k = 300*1000/6000 = 50 and the clips are
            // 50, 100 and 150 px wide.
            val k = (measuredWidth - clipPadding).toFloat() * 1000F / durationMs.toFloat()
            var xStart = sideOffsetPx * 1F

            // The vertical inset is taken within clipHeightPx, not the view's height.
            val top = sideOffsetPx * 1F
            val bottom = clipHeightPx.toFloat() - sideOffsetPx * 1F
            durations.forEachIndexed { idx, durationMs ->
                xStart += if (idx in 1 until durations.size) clipOffsetPx else 0
                val xEnd = xStart + durationMs * k / 1000F
                canvas.drawRoundRect(xStart, top, xEnd, bottom, clipCornerRaudiusPx, clipCornerRaudiusPx, bgPaint)
                // The stroke is drawn after the fill, so the outline sits on top.
                canvas.drawRoundRect(xStart, top, xEnd, bottom, clipCornerRaudiusPx, clipCornerRaudiusPx, strokePaint)

                xStart = xEnd
            }
        }
    }
}
