/*
 * Reports a tap. It remembers where the first finger went down and marks the gesture as moved once
 * either axis drifts more than MOVE_THRESHOLD from there. On ACTION_UP it calls onClick only if
 * the gesture never moved.
 */
package com.fenriro.sdk.core.ui.gestures

import android.view.MotionEvent
import kotlin.math.abs

class ClickGestureDetector(private val callback: ActionCallback) :
    AbstractGestureDetector() {

    private var isPositionChanged = false
    private var initialX = 0f
    private var initialY = 0f

    override fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                onFirstPointerDown(event)
            }
            MotionEvent.ACTION_MOVE -> {
                onPointerMove(event)
            }
            MotionEvent.ACTION_UP -> {
                onPointerUp()
            }
        }
    }

    private fun onFirstPointerDown(event: MotionEvent) {
        isPositionChanged = false
        initialX = event.x
        initialY = event.y
    }

    private fun onPointerMove(event: MotionEvent) {
        // Each axis is checked on its own, so after a down at (100, 100) a move to (104, 104)
        // still allows a click, while (106, 100) does not.
        if (abs(event.x - initialX) > MOVE_THRESHOLD || abs(event.y - initialY) > MOVE_THRESHOLD) {
            isPositionChanged = true
        }
    }

    private fun onPointerUp() {
        if (!isPositionChanged) {
            callback.onClick()
        }
    }

    interface ActionCallback {
        fun onClick()
    }
}
