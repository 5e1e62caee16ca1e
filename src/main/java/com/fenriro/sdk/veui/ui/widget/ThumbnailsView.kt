/*
 * Draws a horizontal strip of video thumbnails sized from the view height, center-cropping each
 * bitmap into equal slots clipped to a rounded rectangle. onSizeChanged sets the slot size, asks
 * the callback to load thumbnails for it and rebuilds the clip path. setThumbs and setThumbsMeta
 * supply bitmaps and per-range remainder widths, and hold them back until the view is laid out.
 * onDraw then places each slot, pulling later slots left so that partial last frames of each range
 * get only their fraction of a slot.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import kotlin.math.roundToInt

class ThumbnailsView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attr, defStyle) {

    private var cornerRadius = 0f
    private var cornersPath = Path()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    /**
     * Both start at 1 and are replaced on the first size change; the slot width comes from the
     * height times the aspect.
     */
    private var thumbHeight = 1
    private var thumbWidth = 1

    private val srcCropRect = Rect()
    private val bitmapDestRect = Rect()

    private var thumbnails = emptyList<Bitmap?>()

    /**
     * key -- thumbnail number with reminder thumbnail part width...
     * value -- reminder thumbnail part width
     */
    private val reminderParts = SparseArray<Double>()

    private val stubBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    var actionCallback: ActionCallback? = null

    /**
     * Clips to the path built in setupCornerPath, so drawing before the first onSizeChanged uses
     * an empty path.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.clipPath(cornersPath)

        var deltaWNotToBroke = 0
        thumbnails.forEachIndexed { index, bmpSource ->
            val bmp = bmpSource ?: stubBitmap

            // deltaWNotToBroke holds the total unused width of the partial thumbnails before this
            // one. For example, with thumbWidth 100 and remainder 0.4 at index 2, slot 2 spans 200
            // to 300, delta grows by 60, and slot 3 starts at 240, covering all but 40 px of slot
            // 2.
            val lx = thumbWidth * index - deltaWNotToBroke
            // will be 1.0 (full size) for full frame pieces! Any value &lt; 1.0 -- frame is not full!
            val reminderPart = reminderParts[index] ?: 1.0
            deltaWNotToBroke += thumbWidth - (thumbWidth * reminderPart).roundToInt()
            val rx = lx + thumbWidth

            // Slots entirely outside the horizontal bounds are not drawn.
            if (rx > 0 && lx < width) {
                bitmapDestRect[lx, 0, rx] = thumbHeight
                updateSrcCropRect(bmp)
                canvas.drawBitmap(bmp, srcCropRect, bitmapDestRect, paint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        thumbHeight = h
        // ensure new thumbs are required for proper view size (rotation)
        val thumbAspect = actionCallback?.getThumbAspect() ?: 5 / 4f
        thumbWidth = (thumbHeight * thumbAspect).roundToInt()
        actionCallback?.onLoadThumbs(
            ThumbParams(
                imageWidth = thumbWidth,
                imageHeight = thumbHeight,
                numPerScreen = w.toDouble() / thumbWidth
            )
        )

        setupCornerPath()
    }

    fun setThumbsMeta(meta: ResultVideoThumbsMeta) {
        // check if view has dimens and we can draw thumbs....
        if (isLaidOut && !isLayoutRequested) {
            // Each key is the index of the last thumbnail of a range, counted across all ranges.
            // For ranges of 3 and 5 thumbnails the keys are 2 and 7.
            reminderParts.clear()
            var thumbsCount = 0
            meta.videoRangesThumbsMeta.forEach {
                thumbsCount += it.thumbsCount
                reminderParts.put(thumbsCount - 1, it.lastThumbRemainderPart)
            }
            invalidate()
        } else {
            // Before layout the work runs once, on the next layout change, and then the listener
            // removes itself.
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    reminderParts.clear()
                    var thumbsCount = 0
                    meta.videoRangesThumbsMeta.forEach {
                        thumbsCount += it.thumbsCount
                        reminderParts.put(thumbsCount - 1, it.lastThumbRemainderPart)
                    }
                    invalidate()
                }
            })
        }
    }

    fun setThumbs(thumbs: List<Bitmap?>) {
        // check if view has dimens and we can draw thumbs....
        if (isLaidOut && !isLayoutRequested) {
            thumbnails = thumbs
            invalidate()
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    thumbnails = thumbs
                    invalidate()
                }
            })
        }
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidate()
    }

    private fun setupCornerPath() {
        cornersPath.apply {
            reset()
            addRoundRect(
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                cornerRadius,
                cornerRadius,
                Path.Direction.CW
            )
        }
    }

    /**
     * Picks the centered part of the bitmap whose ratio matches the slot. For a 160x90 bitmap and
     * a 100x80 slot, cropFactorY is negative, so no height is cut. cropFactorX is about 0.297, so
     * about 23.75 px is cut from each side, giving source 23,0,136,90.
     */
    private fun updateSrcCropRect(bmp: Bitmap) {
        // crop image to KEEP its ratio and FILL into target rect (*centerCrop* scale type emulation)
        val srcImageHeight = bmp.height.toDouble()
        val srcImageWidth = bmp.width.toDouble()
        val destRectHeight = thumbHeight.toDouble()
        val destRectWidth = thumbWidth.toDouble()
        // background bitmap dimens if width will be destRectWidth to hold ratio...
        val computedBgImageHeight = (srcImageHeight * destRectWidth) / srcImageWidth
        // background bitmap dimens if height will be destRectHeight to hold ratio...
        val computedBgImageWidth = (srcImageWidth * destRectHeight / srcImageHeight)
        val cropFactorY = (computedBgImageHeight - destRectHeight) / computedBgImageHeight
        val cropFactorX = (computedBgImageWidth - destRectWidth) / computedBgImageWidth
        val heightToCut = (srcImageHeight * cropFactorY / 2).coerceAtLeast(0.0)
        val widthToCut = (srcImageWidth * cropFactorX / 2).coerceAtLeast(0.0)
        srcCropRect[widthToCut.toInt(), heightToCut.toInt(), (srcImageWidth - widthToCut).toInt()] =
            (srcImageHeight - heightToCut).toInt()
    }

    /**
     * numPerScreen is the view width divided by the slot width and may be fractional.
     */
    data class ThumbParams(val imageWidth: Int, val imageHeight: Int, val numPerScreen: Double)

    interface ActionCallback {

        /**
         * Called on every size change with the new slot size.
         */
        fun onLoadThumbs(params: ThumbParams)

        /**
         * Thumbnail aspect ratio
         */
        fun getThumbAspect(): Float
    }
}
