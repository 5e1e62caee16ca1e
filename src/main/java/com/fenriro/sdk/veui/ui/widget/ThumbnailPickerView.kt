package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.veui.R
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * View implements free paddings around thumbnail pick area.
 * If you place this view into layout with [View.getLayoutParams.width] = [ViewGroup.LayoutParams.MATCH_PARENT]
 * the thumbnails will display from left edge === start screen position (not paddings start position)
 */
class ThumbnailPickerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attr, defStyle) {

    private val imageHeight: Int
    private val pointerDrawable: Drawable
    private val cornerRadius: Float
    private var imageWidth: Int = 0
    private var imageAreaWidth = 0f
    private var maxPosition = 0f
    private var currentPosition = 0f

    /**
     * Touch position offset for current position: half of the pointer width,
     * so the pointer is centered under the touch point.
     */
    private var touchPositionOffset = 0f

    private var images: List<Bitmap> = emptyList()
    private var imageBaseline: Int = 0

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val bitmapDestRect = Rect()

    private val srcCropRect = Rect()

    private val cornersPath = Path()

    var actionCallback: ActionCallback? = null
    private var thumbsMeta: ResultVideoThumbsMeta? = null

    /**
     * key -- thumbnail number with reminder thumbnail part width...
     * value -- reminder thumbnail part width
     */
    private var reminderParts = SparseArray<Double>()

    private val stubBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    init {
        val styled = context.obtainStyledAttributes(attr, R.styleable.ThumbnailPickerView)
        imageHeight = styled.getDimensionPixelSize(
            R.styleable.ThumbnailPickerView_thumbnail_picker_image_height,
            context.resources.getDimensionPixelSize(R.dimen.thumbnail_picker_image_height)
        )

        pointerDrawable =
            styled.getDrawable(R.styleable.ThumbnailPickerView_thumbnail_picker_pointer)
                ?: resources.getDrawable(R.drawable.ic_thumbnail_picker_pointer, context.theme)

        cornerRadius =
            styled.getDimension(R.styleable.ThumbnailPickerView_thumbnail_corner_radius, 0f)

        styled.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val thumbsRatio = DEFAULT_THUMBS_ASPECT
        // Thumbnail width is derived from the view height: with h = 90 and aspect 16/9, width = 90
        // / 1.778 = 51 px after rounding. The floor of 1 keeps the later division by imageWidth
        // from failing.
        imageWidth = (h / thumbsRatio).roundToInt().coerceAtLeast(1)

        // An intrinsic width of -1 means the drawable has no size of its own, so the pointer falls
        // back to one thumbnail width.
        pointerDrawable.setBounds(
            0, 0,
            if (pointerDrawable.intrinsicWidth == -1) imageWidth else pointerDrawable.intrinsicWidth,
            height
        )

        // The pointer's left edge may go no further than the view width minus the pointer width,
        // so the pointer always stays fully inside the view.
        maxPosition = (w - pointerDrawable.bounds.width()).toFloat()
        imageAreaWidth = w.toFloat()

        imageBaseline = (h - imageHeight) / 2
        touchPositionOffset = pointerDrawable.bounds.width() / 2f
        // Whole thumbnails that fit, plus one more only when (count + 1) thumbnails still fall
        // short of w. For example, w = 520 and imageWidth = 51 gives 10, and 11 * 51 = 561 is not
        // below 520, so it stays 10.
        var thumbCount = w / imageWidth
        if ((thumbCount + 1) * imageWidth < w) {
            thumbCount += 1
        }
        // The callback runs on every size change and on forceInvalidate, so the receiver may be
        // asked to load thumbnails more than once.
        actionCallback?.onLoadThumbs(thumbCount)
    }

    override fun onDraw(canvas: Canvas) {
        cornersPath.reset()
        // The clip spans only the drawn thumbnails (images.size * imageWidth), not the whole view,
        // so the pointer is clipped to that strip as well.
        cornersPath.addRoundRect(
            0f,
            imageBaseline.toFloat(),
            images.size.times(imageWidth).toFloat(),
            (imageBaseline + imageHeight).toFloat(),
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )

        // draw current positions
        val clipRectSaveCount = canvas.save()
        try {
            canvas.clipPath(cornersPath)
            // The accumulated width cut from earlier partial thumbnails. Each later thumbnail
            // shifts left by it, so the strip has no gaps after a shortened one.
            var deltaWNotToBroke = 0
            images.forEachIndexed { index, bmpSource ->
                val bmp = bmpSource ?: stubBitmap
                val lx = imageWidth * index - deltaWNotToBroke
                // will be 1.0 (full size) for full frame pieces! Any value &lt; 1.0 -- frame is not full!
                val reminderPart = reminderParts[index] ?: 1.0
                // For a remainder part of 0.4 with imageWidth = 50, the following thumbnails move
                // left by 30 px. The partial thumbnail itself is still drawn at full width, and
                // the next one draws over its tail.
                deltaWNotToBroke += (imageWidth * (1 - reminderPart)).roundToInt()
                val rx = lx + imageWidth

                // Thumbnails lying fully outside the view width are skipped, not drawn.
                if (rx > 0 && lx < imageAreaWidth) {
                    bitmapDestRect[lx, imageBaseline, rx] = imageBaseline + imageHeight

                    // crop image to KEEP its ratio and FILL into target rect (*centerCrop* scale type emulation)
                    val srcImageHeight = bmp.height.toDouble()
                    val srcImageWidth = bmp.width.toDouble()
                    val destRectHeight = bitmapDestRect.height().toDouble()
                    val destRectWidth = bitmapDestRect.width().toDouble()
                    // background bitmap dimens if width will be destRectWidth to hold ratio...
                    val computedBgImageHeight = (srcImageHeight * destRectWidth) / srcImageWidth
                    // background bitmap dimens if height will be destRectHeight to hold ratio...
                    val computedBgImageWidth = (srcImageWidth * destRectHeight / srcImageHeight)
                    // A negative factor means the source is too narrow on this axis. It is clamped
                    // to zero below, so only the overflowing axis gets cropped.
                    val cropFactorY = (computedBgImageHeight - destRectHeight) / computedBgImageHeight
                    val cropFactorX = (computedBgImageWidth - destRectWidth) / computedBgImageWidth
                    val heightToCut =
                        (srcImageHeight * cropFactorY / 2).coerceAtLeast(0.0)
                    val widthToCut = (srcImageWidth * cropFactorX / 2).coerceAtLeast(0.0)
                    srcCropRect.set(
                        widthToCut.toInt(),
                        heightToCut.toInt(),
                        (srcImageWidth - widthToCut).toInt(),
                        (srcImageHeight - heightToCut).toInt()
                    )
                    canvas.drawBitmap(bmp, srcCropRect, bitmapDestRect, bitmapPaint)
                }
            }

            // draw pointer
            if (isEnabled) {
                val touchPointerPosition = currentPosition
                val drawableSaveCount = canvas.save()
                // Only a horizontal shift is applied. The pointer bounds already span the full
                // view height.
                canvas.translate(touchPointerPosition, 0f)
                try {
                    pointerDrawable.draw(canvas)
                } finally {
                    canvas.restoreToCount(drawableSaveCount)
                }
            }
        } finally {
            canvas.restoreToCount(clipRectSaveCount)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            // Touches are still consumed while the view is disabled, so they do not pass to views
            // underneath.
            return true
        }

        // The position is limited to the start of the last thumbnail, then to zero, then to
        // maxPosition. With no images, the first limit is negative, so the position ends at 0.
        currentPosition = event.x
            .minus(paddingLeft)
            .minus(touchPositionOffset)
            .coerceAtMost(((images.size - 1) * imageWidth).toFloat())
            .coerceAtLeast(0f)
            .coerceAtMost(maxPosition)
        notifyPositionChanged()
        invalidate()
        return true
    }

    /**
     * Forcibly redraw view
     */
    fun forceInvalidate() {
        // This re-runs the size logic with the current size, which also asks the callback to load
        // thumbnails again.
        onSizeChanged(width, height, width, height)
    }

    fun setThumbsMeta(meta: ResultVideoThumbsMeta) {
        thumbsMeta = meta
        reminderParts.clear()
        var thumbsCount = 0
        meta.videoRangesThumbsMeta.forEach {
            thumbsCount += it.thumbsCount
            // The key is the index of the last thumbnail in each range, counted across the whole
            // list. For ranges of 3 and 4 thumbnails, the keys are 2 and 6.
            reminderParts.put(thumbsCount - 1, it.lastThumbRemainderPart)
        }
        invalidate()
    }

    fun setThumbs(thumbs: List<Bitmap>) {
        images = thumbs
        invalidate()
    }

    private fun notifyPositionChanged() {
        // Nothing is reported until setThumbsMeta has been called.
        thumbsMeta?.apply {
            // picker position is fraction of the whole view
            val currentPositionAsRatio = currentPosition / imageAreaWidth
            val currentPositionMs = CoreTimeUtils.micro2milli(
                (totalDurationMicroSec * currentPositionAsRatio.toDouble()).roundToLong()
            )
            actionCallback?.onPositionChanged(currentPositionMs)
        }
    }

    /**
     * Thumbnail picker view callbacks.
     */
    interface ActionCallback {
        /**
         * Called when view dimens are calculated (after layout).
         * @param imagesCountPerScreen amount of thumbnails required to display view
         */
        fun onLoadThumbs(imagesCountPerScreen: Int)

        /**
         * Called when user had moved picker. You may seek video player now.
         *
         * @param positionMs new cursor (picker) position in video, in milliseconds
         */
        fun onPositionChanged(positionMs: Long)
    }

    companion object {
        /**
         * Width to height is 16:9, so height / aspect gives the width.
         */
        private const val DEFAULT_THUMBS_ASPECT = 16 / 9f
    }

}
