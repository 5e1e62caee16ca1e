/*
 * A horizontal trim control for media. It draws a fade-shaped volume trapezoid, shades the area
 * outside two draggable trim pointers and draws a playback cursor line. Positions are kept as
 * pixel offsets from the start of the content area; onSizeChanged computes that area and resets
 * them. Public setters that take ratios convert through the content width, and calls made before
 * layout are deferred to a one-shot layout listener. A touch gesture picks a mode on ACTION_DOWN,
 * applies clamped movement deltas on ACTION_MOVE and reports progress on a 0..100 scale through
 * the two listener interfaces.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Range
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.withTranslation
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.music.MusicTrimmerData
import kotlin.jvm.JvmOverloads
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class MediaTrimmerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val shadowColor: Int
    private val borderlineWidth: Int
    /**
     * Twice the vertical padding dimension; it is subtracted from the view height to size both
     * pointer rects.
     */
    private val verticalPadding: Int

    private val leftPointer: Drawable
    private val rightPointer: Drawable
    private val borderLine: Drawable
    private val volumeColor: Int

    /**
     * Horizontal size of each pointer handle; onSizeChanged also insets the content area by this
     * amount on both sides.
     */
    private val pointerWidth: Float

    /**
     * Hiding the pointers draws one full-width shadow instead, and it makes every touch start a
     * cursor drag.
     */
    var trimPointersVisible: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    private var lineRect: RectF? = null
    /**
     * Left edge of the content area in view pixels; pointer and cursor offsets are added to this
     * value when drawn.
     */
    var contentAreaStart = 0f
        private set

    private var contentAreaEnd = 0f
    private var contentAreaTop = 0f
    private var contentAreaBottom = 0f

    var contentAreaWidth = 0f
        private set

    /*
     * Pointers data
     */
    private val leftPointerRect = RectF()
    private val rightPointerRect = RectF()
    /**
     * Pointer offsets and the cursor offset are pixels measured from contentAreaStart, so 0 is the
     * content start and contentAreaWidth is its end.
     */
    private var leftPointerPosition = 0f
    private var rightPointerPosition = 0f
    private var playerScreenCurrent: Float = 0f
    /**
     * Smallest and largest allowed gap in pixels between the two pointers; restrictLeft and
     * restrictRight enforce them.
     */
    private var minPosDelta = 0f
    private var maxPosDelta = 0f
    private var playerPointerWidth = 0f
    private var playerPointerColor = Color.WHITE

    private val paintShadow = Paint()
    private val paintPlayerPointer = Paint()

    /**
     * Cursor bounds in view pixels; playerRange is the width used to turn a cursor ratio into a
     * pixel offset.
     */
    private var playerAreaMin = 0f
    private var playerAreaMax = 0f
    private var playerRange: Float = 0f

    private val paintVolumeBackground = Paint()

    /**
     * Fade lengths as fractions of the playback duration; they set the slopes of the volume
     * trapezoid.
     */
    private var fadeInRatio = 0f
    private var fadeOutRatio = 0f

    var onTrimmerCursorChangeListener: OnTrimmerCursorChangeListener? = null
    var onTrimmerChangeListener: OnTrimmerChangeListener? = null

    /**
     * One of the MODE_* constants: set on ACTION_DOWN and reset to MODE_NONE on ACTION_UP or
     * ACTION_CANCEL.
     */
    var mode = MODE_NONE
        private set

    /**
     * X of the previous touch event; ACTION_MOVE turns pointer motion into a delta against it.
     */
    private var prevPosX = 0f

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MediaTrimmerView)

        playerPointerWidth = a.getDimensionPixelSize(
            R.styleable.MediaTrimmerView_trimmer_player_pointer_width,
            context.resources.getDimensionPixelSize(R.dimen.media_trimmer_player_pointer_width)
        ).toFloat()

        playerPointerColor = a.getColor(
            R.styleable.MediaTrimmerView_trimmer_player_pointer_color,
            Color.WHITE
        )

        pointerWidth = a.getDimensionPixelSize(
            R.styleable.MediaTrimmerView_trimmer_pointer_width,
            context.resources.getDimensionPixelSize(R.dimen.media_trimmer_pointer_width)
        ).toFloat()

        shadowColor =
            a.getColor(
                R.styleable.MediaTrimmerView_trimmer_shadow_color,
                ContextCompat.getColor(context, R.color.black_a50)
            )

        // If the styled attribute is absent, both pointers fall back to the same drawable
        // resource.
        rightPointer = a.getDrawable(R.styleable.MediaTrimmerView_music_trimmer_right_pointer)
            ?: a.resources.getDrawable(R.drawable.bg_music_trimmer_pointer, null)
        leftPointer = a.getDrawable(R.styleable.MediaTrimmerView_music_trimmer_left_pointer)
            ?: a.resources.getDrawable(R.drawable.bg_music_trimmer_pointer, null)
        borderLine = a.getDrawable(R.styleable.MediaTrimmerView_music_trimmer_border_line)
            ?: ColorDrawable(Color.WHITE)
        borderlineWidth = context.resources.getDimensionPixelSize(R.dimen.timeline_music_trimmer_rect_width)

        volumeColor = a.getColor(
            R.styleable.MediaTrimmerView_music_trimmer_volume_color,
            ContextCompat.getColor(context, R.color.black_a50)
        )

        verticalPadding =
            context.resources.getDimensionPixelSize(R.dimen.media_trimmer_vertical_padding) * 2

        // Every attribute value has been read before this, because the TypedArray must not be used
        // after recycle.
        a.recycle()
        paintShadow.style = Paint.Style.FILL
        paintShadow.color = shadowColor

        paintPlayerPointer.strokeWidth = playerPointerWidth
        paintPlayerPointer.color = playerPointerColor
        paintPlayerPointer.style = Paint.Style.STROKE
        // A stroke paint is used because the cursor is drawn as a line whose thickness is
        // playerPointerWidth.
        paintPlayerPointer.strokeCap = Paint.Cap.ROUND

        paintVolumeBackground.color = volumeColor
        paintVolumeBackground.style = Paint.Style.FILL
    }

    /**
     * Updates the paint only; the new width shows on the next redraw.
     */
    fun setPlayerPointerWidth(@DimenRes widthRes: Int) {
        playerPointerWidth = context.resources.getDimensionPixelSize(widthRes).toFloat()
        paintPlayerPointer.strokeWidth = playerPointerWidth
    }

    fun setPlayerPointerColor(@ColorRes colorRes: Int) {
        playerPointerColor = ContextCompat.getColor(context, colorRes)
        paintPlayerPointer.color = playerPointerColor
    }

    /**
     * Converts the pixel offsets to percentages of the content width. For example, left 100 and
     * right 400 on a 500 px width give 20..80. The result is only meaningful once onSizeChanged
     * has set contentAreaWidth.
     */
    fun getRangePositionsProgress(): Range<Float> {
        return Range(
            leftPointerPosition / contentAreaWidth * PROGRESS_MAX_VALUE,
            rightPointerPosition / contentAreaWidth * PROGRESS_MAX_VALUE
        )
    }

    fun getPlayerPositionProgress(): Float {
        return playerScreenCurrent / contentAreaWidth * PROGRESS_MAX_VALUE
    }

    /**
     * The minimum gap depends on contentAreaWidth, so before layout the call waits for the next
     * layout pass. onSizeChanged resets minPosDelta to 0, so a later size change drops this
     * setting.
     */
    fun setMinRangeRatio(minRangeRatio: Float) {
        if (isLaidOut && !isLayoutRequested) {
            minPosDelta = contentAreaWidth * minRangeRatio
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself so that it applies the value only once.
                    v.removeOnLayoutChangeListener(this)
                    minPosDelta = contentAreaWidth * minRangeRatio
                }
            })
        }
    }

    /**
     * Example: a 1000 ms fade-in over 4000 ms of playback gives fadeInRatio 0.25, so the rising
     * edge covers a quarter of the trimmed width.
     */
    fun handleTrimmerData(trimmerData: MusicTrimmerData) {
        fadeInRatio =
            trimmerData.fadeEffect.fadeInDurationMs / trimmerData.playbackDuration.toFloat()
        fadeOutRatio =
            trimmerData.fadeEffect.fadeOutDurationMs / trimmerData.playbackDuration.toFloat()
        invalidate()
    }

    /**
     * @playerPositionRatio player position as a ratio of the player range
     */
    fun setPlayerPosition(playerPositionRatio: Float) {
        // Ignored while the user is dragging a pointer or the cursor, so playback updates do not
        // fight the gesture.
        if (mode == MODE_NONE) {
            playerScreenCurrent = playerPositionRatio * playerRange
            invalidate()
        }
    }

    /**
     * @progressRange lower bound is the ratio for the left pointer position,
     * upper bound is the ratio for the right pointer position
     */
    fun setTrimPositionsRatio(progressRange: Range<Float>) {
        // Ratio 0.2 with a 500 px range puts the left pointer at 100 px. This is deferred until
        // laid out, because onSizeChanged resets both pointers and playerRange.
        if (isLaidOut && !isLayoutRequested) {
            leftPointerPosition = progressRange.lower * playerRange
            rightPointerPosition = progressRange.upper * playerRange
            // The listener gets the new range with fromUser false, which tells it apart from touch
            // changes.
            notifyRangeChanged(false)
            invalidate()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    leftPointerPosition = progressRange.lower * playerRange
                    rightPointerPosition = progressRange.upper * playerRange
                    notifyRangeChanged(false)
                    invalidate()
                }
            })
        }
    }

    /**
     * Every size change recomputes the content area and resets both pointers to full width, the
     * cursor to 0 and the gap limits to 0..width.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        contentAreaStart = paddingStart + pointerWidth
        contentAreaEnd = w - (paddingEnd + pointerWidth)
        contentAreaTop = paddingTop.toFloat()
        contentAreaBottom = h - paddingBottom.toFloat()
        contentAreaWidth = contentAreaEnd - contentAreaStart

        // The left pointer rect spans from -pointerWidth to 0, so after translation to the pointer
        // offset it sits just left of the trim line. The right rect spans 0..pointerWidth and sits
        // to its right.
        leftPointerRect[-pointerWidth, 0f, 0f] = (h - verticalPadding).toFloat()
        rightPointerRect[0f, 0f, pointerWidth] = (h - verticalPadding).toFloat()

        lineRect = RectF(
            -pointerWidth / 2,
            0f,
            pointerWidth / 2,
            h.toFloat()
        )

        leftPointerPosition = 0f
        rightPointerPosition = contentAreaWidth
        minPosDelta = 0f
        maxPosDelta = contentAreaWidth

        playerScreenCurrent = 0f
        playerAreaMin = contentAreaStart
        playerAreaMax = contentAreaEnd
        playerRange = contentAreaWidth
    }

    /**
     * Always returns true so that the view receives the MOVE and UP events after DOWN. prevPosX is
     * stored after dispatch, so handleActionMove sees the previous event's x.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> handleActionDown(event)
            MotionEvent.ACTION_MOVE -> handleActionMove(event)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> handleActionUp()
        }
        prevPosX = event.x
        return true
    }

    /**
     * Draw order sets the layering: the volume shape first, then the shadows, border and pointers,
     * and the cursor line on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawVolumeBackground(canvas)

        if (trimPointersVisible) {
            drawShadows(canvas)
            drawBorders(canvas)
            drawPointers(canvas)
        } else {
            drawFullWidthShadow(canvas)
        }

        drawPlayerPosition(canvas)
    }

    /**
     * Shades the parts of the content area outside the trimmed span.
     */
    private fun drawShadows(canvas: Canvas) {
        // Left shadow
        canvas.drawRect(
            contentAreaStart,
            contentAreaTop,
            contentAreaStart + leftPointerPosition,
            contentAreaBottom,
            paintShadow
        )

        // Right shadow.
        canvas.drawRect(
            contentAreaStart + rightPointerPosition,
            contentAreaTop,
            contentAreaEnd,
            contentAreaBottom,
            paintShadow
        )
    }

    private fun drawFullWidthShadow(canvas: Canvas) {
        canvas.drawRect(
            contentAreaStart,
            contentAreaTop,
            contentAreaEnd,
            contentAreaBottom,
            paintShadow
        )
    }

    /**
     * The border drawable is stretched across the span between the two pointers.
     */
    private fun drawBorders(canvas: Canvas) {
        borderLine.setBounds(
            (leftPointerPosition + contentAreaStart).toInt(),
            contentAreaTop.toInt(),
            (contentAreaStart + rightPointerPosition).toInt(),
            contentAreaBottom.toInt()
        )

        borderLine.draw(canvas)
    }

    /**
     * Each pointer is drawn in a canvas translated to its position, so its rect can stay relative
     * to the origin.
     */
    private fun drawPointers(canvas: Canvas) {
        canvas.withTranslation(
            contentAreaStart + leftPointerPosition,
            contentAreaTop
        ) {
            leftPointer.setBounds(
                leftPointerRect.left.roundToInt(),
                leftPointerRect.top.roundToInt(),
                leftPointerRect.right.roundToInt(),
                leftPointerRect.bottom.roundToInt()
            )
            leftPointer.draw(canvas)
        }

        canvas.withTranslation(
            (contentAreaStart + rightPointerPosition).toInt().toFloat(),
            contentAreaTop
        ) {
            rightPointer.setBounds(
                rightPointerRect.left.roundToInt(),
                rightPointerRect.top.roundToInt(),
                rightPointerRect.right.roundToInt(),
                rightPointerRect.bottom.roundToInt()
            )
            rightPointer.draw(canvas)
        }
    }

    /**
     * Also reports the cursor percentage through onGetCurrentPosition on every draw, so that
     * listener is called once per frame.
     */
    private fun drawPlayerPosition(canvas: Canvas) {
        val currentSeek = playerAreaMin + playerScreenCurrent
        canvas.drawLine(
            currentSeek,
            0f,
            currentSeek,
            canvas.height.toFloat(),
            paintPlayerPointer
        )

        onTrimmerCursorChangeListener?.onGetCurrentPosition(playerScreenCurrent / contentAreaWidth * PROGRESS_MAX_VALUE)
    }

    /**
     * Builds a four-point trapezoid whose base spans the trimmed range and whose top is inset by
     * the fade lengths. For example, with left 100, right 500 and fadeInRatio 0.25, the top-left
     * corner sits 100 px right of the base start. The filled path is closed implicitly.
     */
    private fun drawVolumeBackground(canvas: Canvas) {
        val path = Path()
        val mediaPlaybackBounds =
            rightPointerPosition + pointerWidth - (leftPointerPosition + pointerWidth)
        val fadeInOffset = fadeInRatio * mediaPlaybackBounds
        val fadeOutOffset = fadeOutRatio * mediaPlaybackBounds
        path.moveTo(
            leftPointerPosition + pointerWidth,
            (contentAreaBottom - borderlineWidth)
        )
        path.lineTo(
            leftPointerPosition + pointerWidth + fadeInOffset,
            (contentAreaTop + borderlineWidth)
        )
        path.lineTo(
            rightPointerPosition + pointerWidth - fadeOutOffset,
            (contentAreaTop + borderlineWidth)
        )
        path.lineTo(
            rightPointerPosition + pointerWidth,
            (contentAreaBottom - borderlineWidth)
        )

        canvas.drawPath(path, paintVolumeBackground)

    }

    /**
     * Hit test on x alone: the rect is shifted by the pointer's on-screen offset. For example,
     * with contentAreaStart 40, left offset 100 and width 40, the left pointer is hit for x in
     * 100..140.
     */
    private fun containsWithOffset(rect: RectF, x: Float, offset: Float): Boolean {
        return x >= rect.left + offset && x <= rect.right + offset
    }

    private fun notifyRangeChanged(fromUser: Boolean) {
        onTrimmerChangeListener?.onRangeChanged(
            Range(
                leftPointerPosition / contentAreaWidth * PROGRESS_MAX_VALUE,
                rightPointerPosition / contentAreaWidth * PROGRESS_MAX_VALUE
            ), fromUser
        )
    }

    private fun notifyPositionChanged() {
        onTrimmerCursorChangeListener?.onPositionChanged(playerScreenCurrent / contentAreaWidth * PROGRESS_MAX_VALUE)
    }

    /**
     * Checks run in order: the left edge is clamped at 0, then the gap is held at or below
     * maxPosDelta, then at or above minPosDelta. With right 500, min 50 and max 400, an input of
     * 30 becomes 100 and an input of 480 becomes 450.
     */
    private fun restrictLeft(
        positionLeft: Float,
        positionRight: Float,
        minPosDelta: Float,
        maxPosDelta: Float
    ): Float {
        return when {
            positionLeft < 0 -> 0f
            positionLeft < positionRight - maxPosDelta -> positionRight - maxPosDelta
            positionLeft > positionRight - minPosDelta -> positionRight - minPosDelta
            else -> positionLeft
        }
    }

    /**
     * Mirrors restrictLeft: the minimum gap is checked first, then the maximum gap, then the
     * content width. With left 100, min 50 and max 400, an input of 120 becomes 150 and an input
     * of 600 becomes 500.
     */
    private fun restrictRight(
        positionLeft: Float,
        positionRight: Float,
        minPosDelta: Float,
        maxPosDelta: Float
    ): Float {
        return when {
            positionRight < positionLeft + minPosDelta -> positionLeft + minPosDelta
            positionRight > positionLeft + maxPosDelta -> positionLeft + maxPosDelta
            positionRight > contentAreaWidth -> contentAreaWidth
            else -> positionRight
        }
    }

    private fun handleActionDown(event: MotionEvent) {
        // Stops scrolling parents from taking over the gesture once it has started here.
        parent?.requestDisallowInterceptTouchEvent(true)

        // The mode is chosen only at the start of a gesture. The left pointer is tested first, so
        // it wins where the two hit areas overlap. A touch anywhere else becomes a cursor drag.
        if (mode == MODE_NONE) {
            mode = when {
                trimPointersVisible && containsWithOffset(
                    leftPointerRect,
                    event.x,
                    contentAreaStart + leftPointerPosition
                ) -> MODE_LEFT

                trimPointersVisible && containsWithOffset(
                    rightPointerRect,
                    event.x,
                    contentAreaStart + rightPointerPosition
                ) -> MODE_RIGHT

                else -> MODE_DRAG
            }

            when (mode) {
                MODE_LEFT -> onTrimmerChangeListener?.onStartTrackingLeftPointer()
                MODE_RIGHT -> onTrimmerChangeListener?.onStartTrackingRightPointer()
                MODE_DRAG -> onTrimmerCursorChangeListener?.onStartTrackingCursor()
            }
            invalidate()
        }
    }

    private fun handleActionMove(event: MotionEvent) {
        when (mode) {
            MODE_LEFT -> {
                // Applies the finger's movement since the last event rather than its absolute x,
                // so the grab offset within the handle is kept.
                leftPointerPosition += event.x - prevPosX
                leftPointerPosition = restrictLeft(
                    leftPointerPosition,
                    rightPointerPosition,
                    minPosDelta,
                    maxPosDelta
                )
                // Pushes the cursor along so that it never falls outside the trimmed range.
                if (leftPointerPosition >= playerScreenCurrent) {
                    playerScreenCurrent = leftPointerPosition
                }
                notifyRangeChanged(true)
            }

            MODE_RIGHT -> {
                rightPointerPosition += event.x - prevPosX
                rightPointerPosition = restrictRight(
                    leftPointerPosition,
                    rightPointerPosition,
                    minPosDelta,
                    maxPosDelta
                )
                if (rightPointerPosition <= playerScreenCurrent) {
                    playerScreenCurrent = rightPointerPosition
                }
                notifyRangeChanged(true)
            }

            MODE_DRAG -> {
                // Maps the finger x to a content offset and clamps it between the two pointers. A
                // DOWN alone does not move the cursor; only MOVE does.
                playerScreenCurrent = min(
                    max(event.x - playerAreaMin, leftPointerPosition),
                    rightPointerPosition
                )
            }
        }
        invalidate()
    }

    /**
     * Reports the final cursor and range before the stop callback. Resetting mode to MODE_NONE
     * lets setPlayerPosition take effect again.
     */
    private fun handleActionUp() {
        when (mode) {
            MODE_DRAG -> {
                notifyPositionChanged()
                onTrimmerCursorChangeListener?.onStopTrackingCursor()
            }

            MODE_LEFT -> {
                notifyPositionChanged()
                notifyRangeChanged(true)
                onTrimmerChangeListener?.onStopTrackingLeftPointer()
            }

            MODE_RIGHT -> {
                notifyPositionChanged()
                notifyRangeChanged(true)
                onTrimmerChangeListener?.onStopTrackingRightPointer()
            }
        }
        mode = MODE_NONE
        invalidate()
    }

    companion object {
        private const val MODE_NONE = 0
        private const val MODE_LEFT = 1
        private const val MODE_RIGHT = 2
        private const val MODE_DRAG = 3

        /**
         * Scale for every progress value sent to listeners, where 100 means the full content
         * width.
         */
        private const val PROGRESS_MAX_VALUE = 100
    }

    /**
     * Receives cursor positions as 0..100 percentages of the content width, plus the start and end
     * of drag gestures.
     */
    interface OnTrimmerCursorChangeListener {
        fun onGetCurrentPosition(cursorProgress: Float)
        fun onPositionChanged(cursorProgress: Float)
        fun onStartTrackingCursor()
        fun onStopTrackingCursor()
    }

    /**
     * Receives trim range changes and the start and end of pointer drags.
     */
    interface OnTrimmerChangeListener {

        /**
         * @contentRange contains start/end pointers position at range of [0...100] percents
         * associated with trimmer content area (playback area)
         */
        fun onRangeChanged(contentRange: Range<Float>, fromUser: Boolean)

        fun onStartTrackingLeftPointer()
        fun onStartTrackingRightPointer()
        fun onStopTrackingLeftPointer()
        fun onStopTrackingRightPointer()
    }
}
