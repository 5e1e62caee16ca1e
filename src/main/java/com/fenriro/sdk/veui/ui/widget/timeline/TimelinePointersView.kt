/*
 * Horizontal wrapper that puts an image pointer on each side of an effect's content view and shows
 * the pointers only while the wrapper is selected. Touching any child copies that child's drag
 * mode onto the wrapper, and a down on a pointer fires performLongClick, which the container uses
 * to start a resize. The wrapper sets and reports x as the content's left edge: setX subtracts the
 * left pointer's width and getX adds it back, so the container can place tracks without knowing
 * about the pointers. Touches on hidden pointers are dropped before they reach the children.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.R
import kotlin.math.abs

/**
 * Визуально левый/правый указатели заходят на сам View но
 * на самом деле layout(visible) pointers располагаются за границами effect view
 * Так мы не теряем события без которых не получится реализовать скалирование
 */
@SuppressLint("ResourceType")
class TimelinePointersView(
    @DrawableRes
    val leftPointerDrawableResId: Int,

    @DrawableRes
    val rightPointerDrawableResId: Int,

    val contentView: View,
    context: Context
) : LinearLayout(context, null, 0) {

    companion object {
        private const val TAG = "TimelinePointersView"
        /**
         * When playback is trimmed more than this many milliseconds from a video edge, that side's
         * pointer switches to the arrow drawable.
         */
        private const val POINTER_THRESHOLD_OFFSET = 70
    }

    val leftPointer: ImageView = ImageView(context).apply {
        setPointerParams(TimelineEffectsContainerView.DragMode.LEFT_POINTER)
    }
    private val rightPointer: ImageView = ImageView(context).apply {
        setPointerParams(TimelineEffectsContainerView.DragMode.RIGHT_POINTER)
    }
    /**
     * Runs for every child. The wrapper takes the touched child's mode, so the content means
     * EFFECT and a pointer means a resize. Returning false lets the event go on to the child's own
     * handling.
     */
    private val onTouchListener = OnTouchListener { v, event ->
        effectDragMode = v.effectDragMode
        if (event.actionMasked == MotionEvent.ACTION_DOWN && (v === leftPointer || v === rightPointer)) {
            performLongClick()
        }
        false
    }
    private val leftPointerTouchRect = Rect()
    private val rightPointerTouchRect = Rect()

    /**
     * Width of the first child, which is the left pointer; it is 0 before layout.
     */
    private val pointerWidth: Int
        get() = getChildAt(0).width

    init {
        orientation = HORIZONTAL
        contentView.apply {
            effectDragMode = TimelineEffectsContainerView.DragMode.EFFECT
        }
        addView(leftPointer)
        // The content keeps its own layout params between the two pointers.
        addView(contentView, contentView.layoutParams)
        addView(rightPointer)
        setPointersVisibility(false)
        children.forEach { it.setOnTouchListener(onTouchListener) }
    }

    /**
     * Children are measured with unlimited width, so the content keeps its set width. The wrapper
     * is the sum of all three widths and takes the content's height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                heightMeasureSpec,
        )
        setMeasuredDimension(
                leftPointer.measuredWidth + rightPointer.measuredWidth + contentView.measuredWidth,
                contentView.measuredHeight
        )
    }

    /**
     * The stored x is shifted left by the pointer width, so the content, not the left pointer,
     * lands on the requested x. Before the first layout the pointer width can still be 0, so the
     * value is applied again after the next layout with the real width.
     */
    override fun setX(x: Float) {
        // Set x now and overwrite it after the layout if needed.
        super.setX(x - pointerWidth)
        if (!isLaidOut || isLayoutRequested) {
            // Second stage: apply x once the layout is done
            this.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // One-shot: the listener removes itself before applying x again.
                    v?.removeOnLayoutChangeListener(this)
                    super@TimelinePointersView.setX(x - pointerWidth)
                }
            })
        } else {
            super.setX(x - pointerWidth)
        }
    }

    /**
     * Mirrors setX, so callers read the content's left edge.
     */
    override fun getX(): Float {
        return super.getX() + pointerWidth
    }

    /**
     * Pointers appear only on the selected track.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setPointersVisibility(selected)
    }

    /**
     * Highlights the pointer that matches the current drag mode; in EFFECT mode it only logs a
     * warning.
     */
    fun activateCurrentPointer(isActivated: Boolean) {
        when (effectDragMode) {
            TimelineEffectsContainerView.DragMode.LEFT_POINTER -> leftPointer.isActivated = isActivated
            TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> rightPointer.isActivated = isActivated
            else -> SdkLogger.warning(TAG, "Unhandled state - $effectDragMode")
        }
    }

    /**
     * Switches each pointer to its arrow drawable when playback is trimmed more than the threshold
     * from that edge. playFromMs 100 gives a left arrow; playToMs 9950 of 10000 keeps the right
     * default.
     */
    fun invalidatePlaybackRange(video: VideoRecordRange) {
        with(video) {
            val isLeftFull = playFromMs > POINTER_THRESHOLD_OFFSET
            leftPointer.setPointerParams(TimelineEffectsContainerView.DragMode.LEFT_POINTER, isLeftFull)

            val isRightFull = abs(playToMs - durationMs) > POINTER_THRESHOLD_OFFSET
            rightPointer.setPointerParams(TimelineEffectsContainerView.DragMode.RIGHT_POINTER, isRightFull)
        }
    }

    /**
     * Hit rects are taken after each layout for the touch filtering below.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        leftPointer.getHitRect(leftPointerTouchRect)
        rightPointer.getHitRect(rightPointerTouchRect)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // True when the touch falls on the area of a pointer that is not visible.
        val visibilityCheck = leftPointerTouchRect.contains(ev.x.toInt(), ev.y.toInt())
                && leftPointer.visibility != VISIBLE
                || rightPointerTouchRect.contains(ev.x.toInt(), ev.y.toInt())
                && rightPointer.visibility != VISIBLE
        return if (visibilityCheck) {
            // Pointers are completely transparent if they are INVISIBLE.
            // Disable all events for them by emitting false event.
            false
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Sizes the pointer at twice the drawable's width and at the content's height. A matrix fits
     * the drawable toward the content: the left pointer at its end, the right pointer at its
     * start. The pointer also gets its drag mode here, which the touch listener later copies.
     */
    private fun ImageView.setPointerParams(
        type: TimelineEffectsContainerView.DragMode,
        isFullLength: Boolean = false,
    ) {
        val drawableId = when (type) {
            TimelineEffectsContainerView.DragMode.LEFT_POINTER -> {
                if (isFullLength) R.drawable.ic_timeline_left_arrow_pointer else leftPointerDrawableResId
            }

            TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> {
                if (isFullLength) R.drawable.ic_timeline_right_arrow_pointer else rightPointerDrawableResId
            }

            else -> throw IllegalArgumentException("Not supported type")
        }
        val drawable = requireNotNull(ContextCompat.getDrawable(context, drawableId))

        val contentHeight = contentView.layoutParams.height
        layoutParams = LayoutParams(
                drawable.intrinsicWidth * 2,
                contentHeight,
        )

        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight

        val drawableRect = Rect(0, 0, drawableWidth, drawableHeight)
        val drawableRectF = RectF(drawableRect)
        val containerRectF = RectF(
                0f,
                0f,
                drawableWidth * 2f,
                contentHeight * 1f
        )

        scaleType = ImageView.ScaleType.MATRIX

        val ss = when (type) {
            TimelineEffectsContainerView.DragMode.LEFT_POINTER -> Matrix.ScaleToFit.END
            TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> Matrix.ScaleToFit.START
            else -> throw IllegalArgumentException("Not supported type")
        }
        imageMatrix = Matrix().apply { setRectToRect(drawableRectF, containerRectF, ss) }
        setImageDrawable(drawable)
        effectDragMode = type
    }

    /**
     * INVISIBLE rather than GONE keeps the pointers' space, so the content does not shift when the
     * selection changes.
     */
    private fun setPointersVisibility(visible: Boolean) {
        leftPointer.visibility = if (visible) VISIBLE else INVISIBLE
        rightPointer.visibility = if (visible) VISIBLE else INVISIBLE
    }
}
