package com.fenriro.sdk.veui.ui.widget.timeline

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * A gesture listener that handles no gesture by itself, so that a timeline view overrides only the
 * gestures it reacts to (the fling that scrolls its strip).
 */
abstract class OnGestureListenerWrapper : GestureDetector.OnGestureListener {
    override fun onDown(e: MotionEvent): Boolean = false

    override fun onShowPress(e: MotionEvent) = Unit

    override fun onSingleTapUp(e: MotionEvent): Boolean = false

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false

    override fun onLongPress(e: MotionEvent) = Unit

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false
}
