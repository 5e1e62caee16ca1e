/*
 * Lays every child but the last at the right edge at its own measured size and stretches the last
 * child over the padded box, so it hides them until dragged. A ViewDragHelper lets the user drag
 * only that last child, and only leftwards, by at most the summed width of the others. On release
 * the row settles open or closed. open and close set isOpened before any slide runs, and onLayout
 * places the main view from isOpened, so a later layout pass keeps the row where it was sent.
 */
package com.zendedex.spotlight.ui.component.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.max
import kotlin.math.min

/**
 * A row whose main view (the last child) slides left to reveal the actions behind it (the other children,
 * laid out side by side at the right edge).
 */
class SwipeRevealLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    /** Told when the row opens or closes, for [ViewBinderHelper]. */
    internal var onStateChanged: ((open: Boolean) -> Unit)? = null

    /**
     * This is the target state, set as soon as open or close is called, even while the slide is
     * still running; onLayout reads it.
     */
    var isOpened = false
        private set

    private val mainView: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null

    /**
     * With actions 80 and 120 px wide this gives 200. With one child or none it is 0, so the row
     * cannot open.
     */
    private val revealWidth: Int
        get() = (0 until childCount - 1).sumOf { getChildAt(it).measuredWidth }

    private val dragHelper = ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = child === mainView

        // Keeps left between paddingLeft - revealWidth and paddingLeft. With padding 0 and a
        // reveal of 200, a drag to -250 stops at -200 and a drag to +30 stays at 0.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) =
            min(paddingLeft, max(paddingLeft - revealWidth, left))

        // A nonzero range lets the helper start a horizontal drag.
        override fun getViewHorizontalDragRange(child: View) = revealWidth

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Any leftward fling opens and any rightward fling closes. With no velocity, the
            // distance dragged decides: with a reveal of 200, left at -120 gives 120 > 100 and
            // opens, while left at -80 closes.
            val open = xvel < 0 || (xvel == 0f && paddingLeft - releasedChild.left > revealWidth / 2)
            if (open) open(true) else close(true)
        }
    })

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The children are measured first, so that revealWidth and the tallest child's height are
        // known. The main view is then measured again to exactly the padded size.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var height = 0
        for (i in 0 until childCount) height = max(height, getChildAt(i).measuredHeight)
        setMeasuredDimension(
            resolveSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
        val main = mainView ?: return
        main.measure(
            MeasureSpec.makeMeasureSpec(measuredWidth - paddingLeft - paddingRight, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(measuredHeight - paddingTop - paddingBottom, MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var right = r - l - paddingRight
        // Lays the actions right to left from the padded edge, so child childCount-2 sits nearest
        // the edge.
        for (i in childCount - 2 downTo 0) {
            val child = getChildAt(i)
            child.layout(right - child.measuredWidth, paddingTop, right, paddingTop + child.measuredHeight)
            right -= child.measuredWidth
        }
        val main = mainView ?: return
        val left = if (isOpened) paddingLeft - revealWidth else paddingLeft
        main.layout(left, paddingTop, left + main.measuredWidth, paddingTop + main.measuredHeight)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = dragHelper.shouldInterceptTouchEvent(ev)

    /**
     * Returns true so that the row keeps getting the rest of the gesture's events.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        // Advances the settle each frame until the helper reports that it is done.
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }

    fun open(animation: Boolean) = moveTo(true, animation)

    fun close(animation: Boolean) = moveTo(false, animation)

    private fun moveTo(open: Boolean, animation: Boolean) {
        val changed = isOpened != open
        isOpened = open
        val main = mainView
        if (main != null) {
            val left = if (open) paddingLeft - revealWidth else paddingLeft
            // Animates only when the row is laid out and the helper has a distance to move;
            // otherwise requestLayout snaps the main view to its place through onLayout.
            if (animation && isLaidOut && dragHelper.smoothSlideViewTo(main, left, paddingTop)) {
                ViewCompat.postInvalidateOnAnimation(this)
            } else {
                requestLayout()
            }
        }
        // Fires only on a real change, after isOpened is already updated.
        if (changed) onStateChanged?.invoke(open)
    }
}
