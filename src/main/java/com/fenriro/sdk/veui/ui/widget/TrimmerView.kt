/*
 * Draws a scrollable strip of video thumbnails with shaded areas outside a trimmed window, two
 * draggable trim handles, a border between them and a player-position line, and reports the chosen
 * time range through ActionCallback. onSizeChanged lays out the pixel geometry, puts the handles
 * at the window ends and asks the callback for thumbnails. setParams then maps the TrimmerParams
 * timings onto that geometry, so it needs a prior layout to get nonzero pixel ranges, and a later
 * size change resets the handles again. On touch down one drag mode is chosen: player line, left
 * handle, right handle, or strip scroll. Each move shifts the matching pixel value, and
 * notifyRangeChanged converts pixels back to milliseconds with isChangingInProgress true until up
 * or cancel. A fling scrolls the strip through a Scroller that dispatchDraw advances one frame at
 * a time.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Range
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Scroller
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.ui.ext.applyColor
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.TrimmerParams
import com.fenriro.sdk.veui.ui.widget.timeline.OnGestureListenerWrapper
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Video trimmer view with thumbnails, trim pointers and player position.
 */
class TrimmerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

    /**
     * With a thumb height of 100 px, onSizeChanged rounds the thumb width to 80 px.
     */
    companion object {
        /**
         * Default aspect ratio for thumb item.
         *
         * Calculation: height * DEFAULT_TRIMMER_ASPECT_RATIO = width
         */
        private const val DEFAULT_TRIMMER_ASPECT_RATIO = 0.8f
    }

    private val pointerPaint = Paint().apply {
        color = Color.WHITE
    }

    /**
     * Draws the vertical player line in drawPlayerPosition; the round caps extend it by half the
     * stroke width at each end, and its color comes from a view attribute in init.
     */
    private val paintPlayerPointer: Paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.trim_view_player_pointer)
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Semi-transparent black that the shadow draws lay over thumbnails outside the trimmed range.
     */
    private val paintShadow = Paint().apply {
        style = Paint.Style.FILL
        color = Color.argb(180, 0, 0, 0)
    }

    /**
     * Bitmap filtering smooths the thumbnails, which are scaled and rotated when drawn.
     */
    private val paintBitmap = Paint(Paint.FILTER_BITMAP_FLAG)

    /**
     * Unrotated thumb size, with width and height swapped by updateImageRect for 90 and 270 degree
     * rotations; drawThumbnails divides by it to get its scale factors.
     */
    private val imageRect = RectF()

    /**
     * Besides the center lines of the handles, its stroke width sets how far the handle drawables
     * and the border line reach above and below the thumbnail band.
     */
    private val paintPointerLineColor = Paint().apply {
        style = Paint.Style.FILL
        strokeWidth = resources.getDimension(R.dimen.trim_view_lines_stroke_width)
        color = Color.argb(255, 0, 0, 0)
    }

    /**
     * Created in onSizeChanged in coordinates relative to the handle or player x position, so they
     * are unset until the first layout.
     */
    private lateinit var rightPointerRect: Rect
    private lateinit var leftPointerRect: Rect
    private lateinit var lineRect: Rect
    private var viewHeight = 0
    private var viewWidth = 0

    private val srcCropRect: Rect = Rect()
    private val dest: Rect = Rect()

    /**
     * Thumbnails drawn left to right, one per imageWidth slot; replaced by setThumbs and emptied
     * by clearThumbs.
     */
    private var images = listOf<Bitmap>()
    /**
     * X of the previous touch event; every move delta is measured against it.
     */
    private var prevPosX = 0f

    private var imageWidth = 0

    /**
     * Number of whole thumb slots that fit between the side borders, set in onSizeChanged.
     */
    private var imagesCountPerScreen = 0
    var imageAreaWidth = 0
        private set
    var imageAreaStart = 0
        private set
    /**
     * imageAreaStart to imageAreaEnd is the centered on-screen window. imageAreaRange is the full
     * strip width in px, set by setParams, and imagePosMax is how far the strip can scroll.
     */
    private var imageAreaEnd = 0
    private var imageAreaRange = 0
    private var imagePosMax = 0
    private var posAreaEnd = 0
    private var posAreaRange = 0

    /**
     * Handle x offsets from posAreaStart, kept by the drag rules in the range 0..posAreaRange.
     */
    private var positionLeft = 0
    private var positionRight = 0
    /**
     * Player line x offset from playerAreaMin.
     */
    private var playerScreenCurrent = 0
    private var playerAreaMin = 0
    private var playerAreaMax = 0
    private var playerRange = 0
    /**
     * Drag mode: 0 idle, 1 left handle, 2 right handle, 3 player line, 4 strip scroll; chosen on
     * touch down and reset to 0 on up or cancel.
     */
    var mode = 0
        private set
    /**
     * Smallest and largest allowed pixel gap between the two handles.
     */
    private var minPosDelta = 0
    private var maxPosDelta = 0
    private val scroller = Scroller(context)

    /**
     * Zero means no params have been set; touch is then ignored and only the children are drawn.
     * durationScreenScaleMicroSec is the duration that spans the window width posAreaRange.
     */
    private var durationMicroSec = 0L
    private var durationScreenScaleMicroSec = 0L
    /**
     * Fraction of the last thumb slot that is drawn; 0.25 with 80 px thumbs draws a 20 px slice.
     */
    private var lastImageReminderPart = 0.0
    private var trimmerParams: TrimmerParams? = null

    /**
     * Equals imageAreaStart after layout. imagesPos is the strip scroll offset in px, kept within
     * 0..imagePosMax by the drag and fling code.
     */
    private var posAreaStart = 0
    private var imagesPos = 0
    /**
     * Rounded rectangle around the thumbnail window; thumbnails and shadows are clipped to it.
     */
    private val cornersPath: Path = Path()
    /**
     * Child view shown while thumbnails load, hidden by setThumbs.
     */
    private var thumbAnimationView: View? = null

    private val trimmerDefaultColor: Int
    private val trimmerWrongColor: Int
    private val pointerLineColor: Int
    private val defaultBorders: Int
    private val positionRectWidth: Int
    private val baseLine: Float
    private val imageHeight: Int
    private val playerLineHeight: Int
    private val blackLineHeight: Int
    /**
     * 1x1 fallback bitmap for the thumbnail draw.
     */
    private val stubBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    private val rightPointer: Drawable
    private val leftPointer: Drawable

    private val cornerRadius: Float
    private val shadowOffset: Int
    private val borderLine: Drawable
    private val detector: GestureDetector

    /**
     * Moves only the thumbnails; shadows, handles, border and clip path stay at baseLine.
     */
    private var thumbYOffset = 0f

    /** Draws the thumbnails [offset] px below their base line. */
    fun setThumbYOffset(offset: Float) {
        thumbYOffset = offset
        invalidate()
    }

    /**
     * Changing the rotation recomputes imageRect so the draw scale factors match the rotated
     * thumb.
     */
    var thumbsRotation: Rotation = Rotation.ROTATION_0
        set(value) {
            field = value
            updateImageRect(value)
            invalidate()
        }

    init {
        // Each attribute falls back to a library resource or, for the corner radius and shadow
        // offset, to zero.
        var array: TypedArray = context.obtainStyledAttributes(attr, R.styleable.TrimmerView)
        trimmerDefaultColor = array.getColor(
            R.styleable.TrimmerView_trimmer_default_color,
            ContextCompat.getColor(context, R.color.greenNeon)
        )
        trimmerWrongColor = array.getColor(
            R.styleable.TrimmerView_trimmer_wrong_color,
            ContextCompat.getColor(context, com.fenriro.sdk.core.ui.R.color.warning)
        )
        pointerLineColor = array.getColor(
            R.styleable.TrimmerView_trimmer_pointer_center_line_color,
            ContextCompat.getColor(context, R.color.black)
        )
        defaultBorders = array.getDimensionPixelSize(
            R.styleable.TrimmerView_trimmer_borders_margin,
            context.resources.getDimensionPixelSize(R.dimen.trim_view_borders_margin)
        )
        positionRectWidth = array.getDimensionPixelSize(
            R.styleable.TrimmerView_trimmer_side_rect_width,
            context.resources.getDimensionPixelSize(R.dimen.trim_view_side_rect_width)
        )
        baseLine = array.getDimension(
            R.styleable.TrimmerView_trimmer_base_line,
            context.resources.getDimension(R.dimen.trim_view_base_line)
        )
        imageHeight = array.getDimensionPixelSize(
            R.styleable.TrimmerView_trimmer_thumb_height,
            context.resources.getDimensionPixelSize(R.dimen.trim_view_thumb_height)
        )

        playerLineHeight = array.getDimensionPixelSize(
            R.styleable.TrimmerView_trimmer_player_line_height,
            context.resources.getDimensionPixelSize(R.dimen.trim_view_height)
        )

        blackLineHeight = array.getDimensionPixelSize(
            R.styleable.TrimmerView_trimmer_black_line_height,
            context.resources.getDimensionPixelSize(R.dimen.trim_view_black_line_height)
        )
        rightPointer = (array.getDrawable(R.styleable.TrimmerView_trimmer_right_pointer)
            ?: array.resources.getDrawable(R.drawable.bg_trimmer_right_pointer, null))

        leftPointer = (array.getDrawable(R.styleable.TrimmerView_trimmer_left_pointer)
            ?: array.resources.getDrawable(R.drawable.bg_trimmer_left_pointer, null))

        paintPlayerPointer.color = array.getColor(
            R.styleable.TrimmerView_video_trimmer_player_pointer_color,
            ContextCompat.getColor(context, R.color.white)
        )

        borderLine = array.getDrawable(R.styleable.TrimmerView_trimmer_border_line)
            ?: array.resources.getDrawable(R.drawable.ic_trimmer_border_line, null)

        // With the zero defaults the clip has square corners and the shadows end exactly at the
        // handle positions.
        cornerRadius = array.getDimension(R.styleable.TrimmerView_trimmer_corner_radius, 0f)
        shadowOffset = array.getDimensionPixelSize(R.styleable.TrimmerView_trimmer_shadow_offset, 0)

        // The drawables and values already read stay valid after the array is recycled.
        array.recycle()

        // Only flings are handled here; taps and drags go through onTouchEvent's own handlers.
        val onGestureListener: GestureDetector.OnGestureListener = object : OnGestureListenerWrapper() {

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

                // The fling starts at imagesPos with the x velocity negated, so swiping right
                // lowers the offset and the content follows the finger; x is clamped to
                // 0..imagePosMax and the y velocity is zero.
                scroller.fling(
                    imagesPos,
                    0,
                    -velocityX.roundToInt(),
                    0,
                    0,
                    imagePosMax,
                    0,
                    10
                )
                // Redrawing starts the dispatchDraw loop that advances the fling.
                invalidate()
                return true
            }
        }

        // Fed every event from onTouchEvent before the mode handlers run, so a fling is still
        // detected on the up event that also ends the drag.
        detector = GestureDetector(context, onGestureListener)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false before params are set leaves the touch for the parent.
        if (durationMicroSec == 0L) {
            return false
        }
        event?.let { e ->
            detector.onTouchEvent(e)
            when (e.action) {
                MotionEvent.ACTION_DOWN -> handleActionDown(e)
                MotionEvent.ACTION_MOVE -> handleActionMove(e)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handleActionUp()
                else -> {
                    //do nothing
                }
            }
            // Stored after handling so the next move delta is relative to this event.
            prevPosX = e.x
        }

        // Any event after params are set is consumed, keeping the whole gesture stream in this
        // view.
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children such as the thumb animation view are drawn first, so the trimmer graphics
        // appear on top of them.
        super.dispatchDraw(canvas)
        if (durationMicroSec == 0L) {
            return
        }

        // Each draw pulls the current fling offset into imagesPos and reports the shifted range as
        // still changing, until the fling's last offset, and asks for the next frame.
        if (scroller.computeScrollOffset()) {
            imagesPos = scroller.currX
            notifyRangeChanged(!scroller.isFinished)
            postInvalidateOnAnimation()
        }

        // All trimmer drawing below is offset by the top padding.
        canvas.translate(0f, paddingTop.toFloat())
        val save = canvas.save()
        try {
            // Only the thumbnails and shadows are clipped; after the restore the handles, border
            // and player line may extend past the rounded window.
            canvas.clipPath(cornersPath)

            // draw thumbnails
            drawThumbnails(canvas)

            // draw left shadow
            drawLeftShadow(canvas)

            // draw right shadow
            drawRightShadow(canvas)

        } finally {
            canvas.restoreToCount(save)
        }

        // The draw order puts the handles under the border line and the player line on top of
        // everything.
        drawLeftTrimPointer(canvas)

        drawRightTrimPointer(canvas)

        drawBorderLine(canvas)

        drawPlayerPosition(canvas)
    }

    /**
     * Slot i starts at imageAreaStart + i * imageWidth - imagesPos. With start 40, width 80 and
     * offset 100, slot 2 spans x 100..180; slots wholly off the view are skipped.
     */
    private fun drawThumbnails(canvas: Canvas) {
        for (i in images.indices) {
            val left = -imagesPos + i * imageWidth + imageAreaStart
            var right = left + imageWidth
            // The last slot is shortened to its remaining fraction of the thumb width.
            if (i == images.lastIndex) {
                right = left + (imageWidth * lastImageReminderPart).roundToInt()
            }
            if (right > 0 && left < viewWidth) {
                dest.set(left, (baseLine + thumbYOffset).roundToInt(), right, (baseLine + thumbYOffset).roundToInt() + imageHeight)
                val saveState = canvas.save()
                try {
                    val bitmap = images[i] ?: images.first() ?: stubBitmap
                    val dx = dest.centerX().toFloat()
                    val dy = dest.centerY().toFloat()
                    canvas.clipRect(dest)
                    // The canvas is rotated about the slot center, then scaled by imageRect over
                    // dest. For a full 80x100 slot both factors are 1 at 0 or 180 degrees and 1.25
                    // at 90 or 270, enlarging the turned image so it still covers the clipped
                    // slot.
                    canvas.rotate(thumbsRotation.angle.toFloat(), dx, dy)
                    canvas.scale(imageRect.width() / dest.width(), dest.height() / imageRect.height(), dx, dy)

                    // crop the images to the specified aspect ratio
                    // this code is similar to ImageView with cropToPadding="true" and scaleType="centerCrop"
                    val bitmapHeight = bitmap.height.toDouble()
                    val bitmapWidth = bitmap.width.toDouble()
                    val viewHeight = dest.height().toDouble()
                    val viewWidth = dest.width().toDouble()
                    // A center crop of the source to the slot's aspect. A 160x90 bitmap in an
                    // 80x100 slot gives newHeight 45, so no vertical crop, and newWidth about
                    // 177.8, so 44 px is cut from each side, leaving 72x90, the same 0.8 ratio as
                    // the slot.
                    val newHeight = bitmapHeight * viewWidth / bitmapWidth
                    val newWidth = bitmapWidth * viewHeight / bitmapHeight
                    val diffHeight = (newHeight - viewHeight) / newHeight * bitmapHeight / 2
                    val diffWidth = (newWidth - viewWidth) / newWidth * bitmapWidth / 2
                    val actualDiffHeight = max(diffHeight, 0.0)
                    val actualDiffWidth = max(diffWidth, 0.0)
                    srcCropRect.set(
                        actualDiffWidth.toInt(),
                        actualDiffHeight.toInt(),
                        (bitmapWidth - actualDiffWidth).toInt(),
                        (bitmapHeight - actualDiffHeight).toInt()
                    )
                    canvas.drawBitmap(bitmap, srcCropRect, dest, paintBitmap)
                } finally {
                    canvas.restoreToCount(saveState)
                }
            }
        }
    }

    private fun drawLeftShadow(canvas: Canvas) {
        // The shadow starts at the strip's visible left end, clamped to the view edge, and runs to
        // the left handle plus shadowOffset.
        val correctedLeft = max(imageAreaStart - imagesPos, 0).toFloat()

        canvas.drawRect(
            correctedLeft,
            baseLine,
            imageAreaStart + positionLeft.toFloat() + shadowOffset,
            baseLine + imageHeight + 1,
            paintShadow
        )
    }

    private fun drawRightShadow(canvas: Canvas) {
        // The strip's right end on screen, raised to at least the window end and limited to the
        // view width, is where the shadow from the right handle stops.
        val rightLimit = -imagesPos + images.size * imageWidth + imageAreaStart
        val correctedRight = min(
            max(rightLimit, imageAreaStart + imageAreaWidth),
            viewWidth
        )
        canvas.drawRect(
            posAreaStart + positionRight.toFloat() - shadowOffset,
            baseLine,
            correctedRight.toFloat(),
            baseLine + imageHeight + 1,
            paintShadow
        )
    }

    private fun drawLeftTrimPointer(canvas: Canvas) {
        // The canvas is moved to the handle position at baseLine, so the handle rect spans
        // -positionRectWidth..0, left of the handle x; its bounds grow by half the line stroke top
        // and bottom.
        canvas.save()
        canvas.translate(posAreaStart + positionLeft.toFloat(), baseLine)
        leftPointer.setBounds(
            leftPointerRect.left,
            leftPointerRect.top - (paintPointerLineColor.strokeWidth / 2).toInt(),
            leftPointerRect.right,
            leftPointerRect.bottom + (paintPointerLineColor.strokeWidth / 2).toInt()
        )
        leftPointer.draw(canvas)
        // The center line sits in the middle of the handle drawable, blackLineHeight tall and
        // centered on the view height; baseLine is subtracted to undo the translation.
        val x = -positionRectWidth / 2f
        canvas.drawLine(
            x,
            viewHeight / 2 - blackLineHeight / 2 - baseLine,
            x,
            viewHeight / 2 + blackLineHeight / 2 - baseLine,
            paintPointerLineColor
        )
        canvas.restore()
    }

    private fun drawRightTrimPointer(canvas: Canvas) {
        // Mirror of the left handle: the rect spans 0..positionRectWidth, right of the handle x.
        canvas.save()
        canvas.translate(posAreaStart + positionRight.toFloat(), baseLine)
        rightPointer.setBounds(
            rightPointerRect.left,
            rightPointerRect.top - (paintPointerLineColor.strokeWidth / 2).toInt(),
            rightPointerRect.right,
            rightPointerRect.bottom + (paintPointerLineColor.strokeWidth / 2).toInt()
        )

        rightPointer.draw(canvas)
        val x = positionRectWidth / 2f
        canvas.drawLine(
            x,
            viewHeight / 2 - blackLineHeight / 2 - baseLine,
            x,
            viewHeight / 2 + blackLineHeight / 2 - baseLine,
            paintPointerLineColor
        )
        canvas.restore()
    }

    private fun drawBorderLine(canvas: Canvas) {
        // The border drawable spans between the two handle positions. Its top is raised by half
        // the stroke width and its bottom is imageHeight below that, rounded up.
        val strokeOffset = paintPointerLineColor.strokeWidth / 2f

        val borderLineTop = baseLine - strokeOffset
        val borderLineBottom = borderLineTop + imageHeight

        borderLine.setBounds(
            posAreaStart + positionLeft,
            borderLineTop.roundToInt(),
            posAreaStart + positionRight,
            ceil(borderLineBottom).toInt()
        )

        borderLine.draw(canvas)
    }

    private fun drawPlayerPosition(canvas: Canvas) {
        // The line is playerLineHeight tall and centered on the thumbnail band. With a band height
        // of 48 and a line height of 64, it starts 8 px above baseLine and ends 56 px below it,
        // using integer division.
        val x = playerAreaMin + playerScreenCurrent.toFloat()
        canvas.drawLine(
            x,
            baseLine - (playerLineHeight - imageHeight) / 2,
            x,
            baseLine + playerLineHeight - (playerLineHeight - imageHeight) / 2,
            paintPlayerPointer
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height is at least one thumbnail tall, whatever the spec allows.
        val height = MeasureSpec.getSize(heightMeasureSpec).coerceAtLeast(imageHeight)
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h
        viewWidth = w
        imageWidth = (imageHeight * DEFAULT_TRIMMER_ASPECT_RATIO).roundToInt()
        updateImageRect(thumbsRotation)
        // With a width of 400, borders of 16 and handles of 16, the available width is 336. Four
        // 80 px slots fit, so the window is 320 wide, running from x 40 to 360.
        val availableWidth = w - (defaultBorders + positionRectWidth) * 2
        imagesCountPerScreen = availableWidth / imageWidth
        imageAreaWidth = imagesCountPerScreen * imageWidth
        imageAreaStart = (w - imageAreaWidth) / 2
        imageAreaEnd = imageAreaStart + imageAreaWidth

        // The handle height is the drawable's intrinsic height capped at the thumb height,
        // centered vertically in the band.
        val rectHeight = rightPointer.intrinsicHeight.coerceAtMost(imageHeight)
        val offsetY = (imageHeight - rectHeight) / 2
        val rectYTop = 0 + offsetY
        val rectYBottom = rectYTop + rectHeight
        leftPointerRect = Rect(
            -positionRectWidth,
            rectYTop,
            0,
            rectYBottom
        )
        rightPointerRect = Rect(
            0,
            rectYTop,
            positionRectWidth,
            rectYBottom
        )
        // Touch area of the player line: positionRectWidth wide and centered on the line.
        lineRect = Rect(
            -positionRectWidth / 2,
            0,
            positionRectWidth / 2,
            imageHeight
        )
        // Layout resets the handles to both window ends, the player to the start and the minimum
        // gap to a quarter of the window. Any values set earlier by setParams are replaced.
        posAreaStart = imageAreaStart
        posAreaEnd = imageAreaEnd
        posAreaRange = imageAreaEnd - imageAreaStart
        maxPosDelta = posAreaRange
        positionLeft = 0
        positionRight = posAreaRange
        playerScreenCurrent = 0
        playerAreaMin = imageAreaStart
        playerAreaMax = imageAreaEnd
        playerRange = imageAreaEnd - imageAreaStart
        minPosDelta = posAreaRange / 4

        // Runs on every size change, so thumbnails are requested for the current slot size and
        // count.
        actionCallback?.onLoadThumbs(
            ThumbParams(
                imageWidth = imageWidth,
                imageHeight = imageHeight,
                imagesCountPerScreen = imagesCountPerScreen
            )
        )

        // The animation view is sized to cover the thumbnail window; a view set after layout keeps
        // its size until the next size change.
        thumbAnimationView?.let { v ->
            (v.layoutParams as LayoutParams).apply {
                width = imageAreaWidth
                height = imageHeight
                v.layoutParams = this
            }
        }

        // The clip path is rebuilt for the new window bounds.
        cornersPath.reset()
        cornersPath.addRoundRect(
            imageAreaStart.toFloat(),
            baseLine,
            imageAreaEnd.toFloat(),
            baseLine + imageHeight,
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
    }

    internal fun setParams(newParams: TrimmerParams) {
        durationMicroSec = newParams.totalVideoDurationMicroSec
        durationScreenScaleMicroSec = newParams.durationScreenScaleMicroSec
        lastImageReminderPart = newParams.lastImageReminderPart
        val videoSource = newParams.videoSourceUri
        val oldSource = trimmerParams?.videoSourceUri
        // A new source URI shows the loading view and drops the old thumbnails; the same URI keeps
        // them.
        if (videoSource != oldSource) {
            thumbAnimationView?.visibility = VISIBLE
            clearThumbs()
        }
        trimmerParams = newParams
        // Durations become pixel gaps in proportion to the window. With a 320 px window showing 10
        // s, a 1 s minimum gives 32 px rounded up, and 5 s available gives 160 px rounded down.
        minPosDelta =
            ceil(posAreaRange.toDouble() * newParams.minItemDurationMicroSec / newParams.durationScreenScaleMicroSec).toInt()
        maxPosDelta =
            floor(posAreaRange.toDouble() * CoreTimeUtils.milli2micro(newParams.availableDurationMs) / newParams.durationScreenScaleMicroSec).toInt()
        // Full strip width minus the unused part of the last thumb. Ten 80 px thumbs with a
        // remainder of 0.25 give 800 - 60 = 740 px, and a 320 px window gives imagePosMax 420.
        imageAreaRange = newParams.totalThumbsCount * imageWidth -
                ((1.0 - lastImageReminderPart) * imageWidth).roundToInt()
        imagePosMax = imageAreaRange - imageAreaWidth
        // Time at the window's left edge that puts the range's upper end at the right edge, or 0
        // when the range ends within the first screen.
        val videoPositionEnd = max(
            CoreTimeUtils.milli2micro(newParams.videoPositionRangeMs.upper) - durationScreenScaleMicroSec,
            0L
        )
        // That time becomes a scroll offset as a share of the whole strip. With 20 s total, an
        // upper end of 15 s and 10 s per screen, the edge time is 5 s, giving 5/20 * 740 = 185 px,
        // capped at imagePosMax.
        imagesPos =
            min(
                (videoPositionEnd.toDouble() / durationMicroSec * imageAreaRange).roundToInt(),
                imagePosMax
            )

        // Handle offsets are times past the window's left edge over the screen duration. A lower
        // bound of 8 s gives 3/10 * 320 = 96 px, and an upper bound of 15 s gives 320 px, capped
        // at posAreaRange.
        positionLeft = (((max(
            CoreTimeUtils.milli2micro(newParams.videoPositionRangeMs.lower) - videoPositionEnd,
            0L
        ).toDouble()) / durationScreenScaleMicroSec) * posAreaRange).roundToInt()

        positionRight = min(
            (((max(
                CoreTimeUtils.milli2micro(newParams.videoPositionRangeMs.upper) - videoPositionEnd,
                0L
            ).toDouble()) / durationScreenScaleMicroSec) * posAreaRange).roundToInt(),
            posAreaRange
        )
        // The player line starts at the left handle.
        playerScreenCurrent = positionLeft
        invalidate()
    }

    fun setThumbAnimationView(animationView: View) {
        // Added as a child, so it is drawn before the trimmer graphics and sized to the window by
        // onSizeChanged.
        thumbAnimationView = animationView
        addView(animationView)

    }

    /**
     * Shifts pointer to a position from passed time (ms)
     */
    fun setPlayerPosition(positionMs: Long) {
        trimmerParams ?: return

        // Time at the window's left edge, taken from the scroll offset. In the setParams example,
        // 185 of 740 px is 5 s, so 9 s places the line at 4/10 * 320 = 128 px. Unlike dragging,
        // this position is not clamped to the handles.
        val durationPlayed =
            (imagesPos.toDouble() / imageAreaRange * durationMicroSec).roundToLong()

        playerScreenCurrent =
            ((CoreTimeUtils.milli2micro(positionMs) - durationPlayed) / durationScreenScaleMicroSec.toDouble() * playerRange).roundToInt()

        invalidate()

    }

    /**
     * Sets thumbs.
     *
     * The thumb animation view is hidden once the last thumb is available.
     */
    fun setThumbs(thumbs: List<Bitmap>) {
        // The list holds non-null bitmaps, so any non-empty list hides the loading view, while an
        // empty list leaves its visibility unchanged.
        if (thumbs.lastOrNull() != null) {
            thumbAnimationView?.visibility = GONE
        }
        images = thumbs
        invalidate()
    }

    /**
     * Set pointer state
     * @param isDefaultState - true for the default pointer color, else the wrong pointer color
     */
    fun setTrimmerState(isDefaultState: Boolean) {
        val color = if (isDefaultState) trimmerDefaultColor else trimmerWrongColor
        pointerPaint.color = color
        // An empty state selects the default look of the border drawable, and state_activated
        // selects the look for the wrong state.
        borderLine.setState(if (isDefaultState) intArrayOf() else intArrayOf(android.R.attr.state_activated))
        paintPointerLineColor.color = pointerLineColor
        leftPointer.applyColor(color)
        rightPointer.applyColor(color)
        invalidate()
    }

    /**
     * Receives onLoadThumbs on every size change, and onRangeChanged during drags, flings and at
     * touch release.
     */
    var actionCallback: ActionCallback? = null

    interface ActionCallback {

        /**
         * Called from onSizeChanged with the slot size and how many whole slots fit the window.
         */
        fun onLoadThumbs(thumbParams: ThumbParams)

        /**
         * Action callback for trimmer range changed.
         *
         * @param range - range in milliseconds
         * @param pos - position in milliseconds
         * @param isChangingInProgress - if true range is still changing.
         */
        fun onRangeChanged(range: Range<Long>, pos: Long, isChangingInProgress: Boolean)
    }

    /**
     * Thumbnail size in px and the number of whole slots in the window.
     */
    data class ThumbParams(
        val imageWidth: Int,
        val imageHeight: Int,
        val imagesCountPerScreen: Int,
    )

    private fun notifyRangeChanged(isChangeInProgress: Boolean, notify: Boolean = true) {
        /**
         * The window's start time comes from the scroll share of the strip, and each handle adds
         * its share of the screen duration. With imagesPos 185 of 740, 20 s total, handles at 96
         * and 320 of 320 px and 10 s per screen, the range is 8000..15000 ms.
         */
        val startVideoOffset = (imagesPos.toDouble() / imageAreaRange * durationMicroSec).roundToLong()
        val leftPosition =
            ((positionLeft.toDouble() / posAreaRange) * durationScreenScaleMicroSec).roundToLong()
        val rightPosition =
            ((positionRight.toDouble() / posAreaRange) * durationScreenScaleMicroSec).roundToLong()
        /**
         * The reported player time is clamped between the handle times, even where the pixel
         * position lies outside them.
         */
        val positionVideo =
            (((playerScreenCurrent.toDouble() / posAreaRange) * durationScreenScaleMicroSec).roundToLong())
                .coerceAtLeast(leftPosition).coerceAtMost(rightPosition)

        /**
         * Microseconds are truncated, not rounded, to milliseconds.
         */
        val leftMilli = TimeUnit.MICROSECONDS.toMillis(startVideoOffset + leftPosition)
        val rightMilli = TimeUnit.MICROSECONDS.toMillis(startVideoOffset + rightPosition)
        if (notify) {
            actionCallback?.onRangeChanged(
                Range(leftMilli, rightMilli),
                TimeUnit.MICROSECONDS.toMillis(startVideoOffset + positionVideo),
                isChangeInProgress
            )
        }
    }

    /**
     * Checks run in order: not below 0, not farther than maxPosDelta from the right handle, not
     * closer than minPosDelta. With right at 200, min 32 and max 160, left 10 becomes 40 and left
     * 180 becomes 168.
     */
    private fun restrictLeft(left: Int, right: Int, minPosDelta: Int, maxPosDelta: Int): Int {
        if (left < 0) {
            return 0
        }
        if (left < right - maxPosDelta) {
            return right - maxPosDelta
        }
        if (left > right - minPosDelta) {
            return right - minPosDelta
        }
        return left
    }

    /**
     * Mirror of restrictLeft, with the posAreaRange cap applied only after both gap checks pass.
     * With left at 96, min 32 and max 160, right 100 becomes 128, 300 becomes 256 and 250 stays.
     */
    private fun restrictRight(left: Int, right: Int, minPosDelta: Int, maxPosDelta: Int): Int {
        if (right < left + minPosDelta) {
            return left + minPosDelta
        }
        if (right > left + maxPosDelta) {
            return left + maxPosDelta
        }
        return min(right, posAreaRange)
    }

    private fun clearThumbs() {
        images = listOf()
        invalidate()
    }

    private fun containsWithOffset(rect: Rect, x: Int, offset: Int): Boolean {
        // Tests only x against the rect shifted by offset, so a touch at any height of the view
        // can hit.
        return x >= rect.left + offset && x <= rect.right + offset
    }

    private fun updateImageRect(rotation: Rotation) {
        // Called from both the rotation setter and onSizeChanged, because imageWidth is still 0
        // before the first layout.
        if (rotation.angle % 180 == 0) {
            imageRect.set(
                0f,
                0f,
                imageWidth.toFloat(),
                imageHeight.toFloat()
            )
        } else {
            imageRect.set(
                0f,
                0f,
                imageHeight.toFloat(),
                imageWidth.toFloat()
            )
        }
    }

    private fun handleActionDown(event: MotionEvent) {
        // A new mode is chosen only when none is active.
        if (mode == 0) {
            run {
                val x = event.getX(0).roundToInt()
                // Hits are tested in order: player line, left handle, right handle. Where the
                // player line overlaps a handle, as after dragging that handle, the player line
                // wins; a touch elsewhere scrolls the strip.
                if (containsWithOffset(lineRect, x, playerAreaMin + playerScreenCurrent)) {
                    mode = 3
                    notifyRangeChanged(true)
                    invalidate()
                    return
                }
                if (containsWithOffset(leftPointerRect, x, posAreaStart + positionLeft)) {
                    mode = 1
                    // Grabbing a handle moves the player line to it, so the reported position
                    // follows the handle being dragged.
                    playerScreenCurrent = positionLeft
                    notifyRangeChanged(true)
                    invalidate()
                    return
                }
                if (containsWithOffset(rightPointerRect, x, posAreaStart + positionRight)) {
                    mode = 2
                    playerScreenCurrent = positionRight
                    notifyRangeChanged(true)
                    invalidate()
                    return
                }
                mode = 4
                notifyRangeChanged(true)
                invalidate()
                return
            }
        }
    }

    private fun handleActionMove(event: MotionEvent) {
        // Per-event horizontal movement in px; prevPosX is updated after each event.
        val delta = (event.x - prevPosX).roundToInt()
        when (mode) {
            1 -> {
                positionLeft += delta
                positionLeft =
                    restrictLeft(positionLeft, positionRight, minPosDelta, maxPosDelta)
                playerScreenCurrent = positionLeft
                notifyRangeChanged(true)
                invalidate()
                return
            }
            2 -> {
                positionRight += delta
                positionRight =
                    restrictRight(positionLeft, positionRight, minPosDelta, maxPosDelta)
                playerScreenCurrent = positionRight
                notifyRangeChanged(true)
                invalidate()
                return
            }
            3 -> {
                // The player line moves with the finger but stays between the two handles.
                playerScreenCurrent += delta
                playerScreenCurrent =
                    playerScreenCurrent.coerceAtLeast(positionLeft).coerceAtMost(positionRight)
                notifyRangeChanged(true)
                invalidate()
                return
            }
            4 -> {
                // The offset moves against the finger so the content follows it, and is clamped to
                // 0..imagePosMax.
                imagesPos -= delta
                if (imagesPos < 0) {
                    imagesPos = 0
                }
                imagesPos =
                    imagesPos.coerceAtMost(imagePosMax)
                notifyRangeChanged(true)
                invalidate()
                return
            }
            else -> {
                return
            }
        }
    }

    private fun handleActionUp() {
        // Runs for both up and cancel; the final report has isChangingInProgress false.
        mode = 0
        notifyRangeChanged(false)
        invalidate()
    }
}
