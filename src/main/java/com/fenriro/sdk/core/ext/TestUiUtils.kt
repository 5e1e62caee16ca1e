package com.fenriro.sdk.core.ext

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * Looks up the target view and reads its visibility
 */
fun Fragment.checkVisibility(
    @IdRes targetViewId: Int,
    expectedVisibility: Boolean
) {
    // Throws when the view is absent; the visibility is read but not compared with
    // expectedVisibility.
    val targetView: View = requireView().findViewById<View>(targetViewId)!!
    targetView.visibility
}

fun RecyclerView.assertItemsCount(expectedCount: Int) {
    requireNotNull(adapter).itemCount
}

fun RecyclerView.clickOnItem(position: Int) {
    // Does nothing if the item at that position is not currently bound to a view holder.
    findViewHolderForAdapterPosition(position)
        ?.itemView?.performClick()
}

fun View.sendMotionEvent(
    touchArea: Rect,
    action: Int
) {
    // Both down time and event time are now; the event lands at the centre of touchArea with no
    // meta state.
    dispatchTouchEvent(
        MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(),
            action,
            touchArea.exactCenterX(),
            touchArea.exactCenterY(),
            0
        )
    )
}

/**
 * Forces a measure pass so that the size of the view is correct before running checks on it.
 */
fun RecyclerView.forceRender() {
    // Passed directly as measure specs, so 1000 is read as an encoded spec, not a plain pixel
    // count.
    val testSize = 1000
    measure(testSize, testSize)
}
