package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.ext.toPx
import kotlin.math.roundToInt

/**
 * Draws thumbnails tiled left to right, scrolled by offset, cropped to keep their aspect ratio and
 * rotated by thumbsRotation, inside a rounded background.
 */
internal class TimelineVideoView @JvmOverloads constructor(context: Context, attrSet: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrSet, defStyle) {

    private var imageWidth: Int = 0
    var imageScaleFactor: Double = 1.0
        set(value) {
            if (field == value) return
            field = value

            invalidate()
        }
    private val imageHeight: Int
        get() = height
    private var images: List<Bitmap> = emptyList()
    private val bgPaint: Paint =
        Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }
    private val bitmapPaint: Paint =
        Paint(Paint.FILTER_BITMAP_FLAG)
    private val bitmapDestRect: RectF = RectF()
    private val srcCropRectF: RectF = RectF()
    private val srcCropRect: Rect = Rect()
    private val rectTransformationMatrix = Matrix()
    private val imageRect: RectF = RectF()
    private val stubBitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    fun setThumbs(thumbs: List<Bitmap>) {
        images = thumbs
        invalidate()
    }

    var offset: Double = 0.0

    var thumbsRotation: Rotation = Rotation.ROTATION_0
        set(value) {
            field = value
            updateImageRect(value)
            invalidate()
        }

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    var bgColor: Int = Color.WHITE
        set(value) {
            if (field == value)
                return

            field = value
            this.bgPaint.color = value
            invalidate()
        }

    var actionCallback: ActionCallback? = null
    private val cornersPath = Path()

    override fun onDraw(canvas: Canvas) {
        // Clip first so thumbnails and background both respect the rounded, 1 dp inset outline.
        canvas.clipPath(cornersPath)
        canvas.drawPath(cornersPath, bgPaint)

        // image width can be fractional
        val imageWidth = imageWidth * imageScaleFactor
        // calculate index of first image to start iterate from it
        val firstIndex = (offset / imageWidth).toInt()
        // shift to the left
        val leftAligned = firstIndex * imageWidth
        // Move the canvas so tile firstIndex starts at minus the remainder of the offset. For
        // example, width 50 and offset 120 give firstIndex 2 and a shift of -20.
        canvas.translate((leftAligned - offset).toFloat(), 0f)
        // go through images starting one before the first image (maybe partially visible)
        for (imageIndex in (firstIndex - 1).coerceAtLeast(0) until images.size) {
            // Tile positions are relative to firstIndex, so the translated canvas handles
            // scrolling.
            val left = (imageIndex - firstIndex) * imageWidth
            bitmapDestRect.set(
                /* left = */ left.toFloat(),
                /* top = */ 0f,
                /* right = */ (left + imageWidth).toFloat(),
                /* bottom = */ (imageHeight).toFloat()
            )
            // Each tile's clip, rotation and scale must not leak into the next tile, so the state
            // is saved and restored in finally.
            val saveCount = canvas.save()
            try {
                val image = images.get(imageIndex)
                    ?: images.first()
                    ?: stubBitmap

                // We need to know borders of the image to crop it from original bitmap.
                // To do this, we compare relationship between desired image size and original bitmap size
                // on every loop cycle to keep rectangle for cropping image relevant
                updateSrcCropRect(sourceBitmap = image)
                applyTransformations(canvas)
                // The rotated destination and source rects are swapped in width and height for 90
                // and 270 degrees, matching the rotated canvas.
                bitmapDestRect.rotate(thumbsRotation.angle)
                srcCropRectF.set(srcCropRect)
                srcCropRectF.rotate(thumbsRotation.angle)
                // roundOut expands to whole pixels so no source edge is cut off after rotation.
                srcCropRectF.roundOut(srcCropRect)

                // Images are aligned to the left
                canvas.drawBitmap(image, srcCropRect, bitmapDestRect, bitmapPaint)
            } finally {
                canvas.restoreToCount(saveCount)
            }
        }
    }

    private fun applyTransformations(canvas: Canvas) {
        // 1. Rotate the canvas
        // 2. Scale it so that the rotated image fits the destination rect
        val xCenter: Float = bitmapDestRect.centerX()
        val yCenter: Float = bitmapDestRect.centerY()
        canvas.clipRect(bitmapDestRect)
        canvas.rotate(/*degrees*/thumbsRotation.angle.toFloat(), /*px*/xCenter, /*py*/yCenter)
        // Scales the rotated image to fill the tile. At 90 degrees imageRect is height×width, so
        // the axes stretch to the destination.
        val scaleX = imageWidth / imageRect.width()
        val scaleY = imageRect.height() / imageHeight
        canvas.scale(scaleX, scaleY, xCenter, yCenter)
    }

    private fun updateSrcCropRect(sourceBitmap: Bitmap) {
        val sourceBitmapHeight = sourceBitmap.height
        val sourceBitmapWidth = sourceBitmap.width
        val destHeight = imageHeight
        val destWidth = imageWidth

        // Keep bitmap aspect ratio to avoid additional distortion (image compression).
        // It means that we have to calculate destination width and height
        // in the way that saves original aspect ratio.
        val scaledHeight = destWidth * sourceBitmapHeight.toDouble() / sourceBitmapWidth.toDouble()
        val scaledWidth = destHeight * sourceBitmapWidth.toDouble() / sourceBitmapHeight.toDouble()

        // Crops the overflowing part, half on each side, in source pixels. For example, a 100×100
        // source into a 50×25 tile gives scaledHeight 50, so cropY is 25 and rows 25 to 75 are
        // kept.
        val cropY = ((scaledHeight - destHeight.toDouble()) / scaledHeight * sourceBitmapHeight.toDouble() / 2)
            .coerceAtLeast(0.0)
        val cropX = ((scaledWidth - destWidth.toDouble()) / scaledWidth * sourceBitmapWidth.toDouble() / 2)
            .coerceAtLeast(0.0)

        // Crop the source bitmap equally on both sides
        // so that the cropped part keeps the destination aspect ratio
        srcCropRect.set(/*left**/cropX.toInt(),
            /*top**/cropY.toInt(),
            /*right**/(sourceBitmapWidth - cropX).toInt(),
            /*bottom**/(sourceBitmapHeight - cropY).toInt())
    }

    private fun RectF.rotate(degrees: Int) {
        rectTransformationMatrix.setRotate(degrees.toFloat(), this.centerX(), this.centerY())
        rectTransformationMatrix.mapRect(this)
    }

    /**
     * Tile width follows the height through the callback's aspect, defaulting to 1.25 (h 40 gives
     * width 50), so the image rect and outline are rebuilt here.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val aspect = actionCallback?.aspect ?: 1.25f
        this.imageWidth = (h * aspect).roundToInt()

        updateImageRect(thumbsRotation)
        cornersPath.reset()
        // Inset the drawing area by 1 dp on each horizontal side
        val offset = 1.toPx
        cornersPath.addRoundRect(/*rect*/offset.toFloat(),
            /*top*/0f,
            /*right*/(width - offset).toFloat(),
            /*bottom*/height.toFloat(),
            /*rx*/cornerRadius,
            /*ry*/cornerRadius,
            /*dir*/Path.Direction.CW)
    }

    private fun updateImageRect(rotation: Rotation) {
        when (rotation.angle % 180) {
            0 -> imageRect.set(0f, 0f, imageWidth.toFloat(), imageHeight.toFloat())
            else -> imageRect.set(0f, 0f, imageHeight.toFloat(), imageWidth.toFloat())
        }
    }

    interface ActionCallback {
        val aspect: Float
    }

    companion object {
        private const val TAG = "TimelineVideoView"
        private const val HORIZONTAL_PADDING_DP = 1
    }
}
