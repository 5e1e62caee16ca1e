/*
 * Turns the drag of one tracked pointer into offsets from where that pointer was first seen.
 * Nothing is reported until the offset passes MOVE_THRESHOLD on an axis. From then on isInProgress
 * stays true and every move is reported until ACTION_UP or ACTION_CANCEL resets it. When a
 * secondary pointer lifts, tracking moves to a remaining pointer and its current position becomes
 * the new origin.
 */
package com.fenriro.sdk.core.ui.gestures

import android.view.MotionEvent
import kotlin.math.abs

class MoveGestureDetector(private val callback: ActionCallback) :
    AbstractGestureDetector() {

    private var activePointerId = -1
    private var initialX = 0f
    private var initialY = 0f

    override fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onFirstPointerDown(event)
            MotionEvent.ACTION_MOVE -> onPointerMove(event)
            MotionEvent.ACTION_POINTER_UP -> onPointerUp(event)
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> reset()
        }
    }

    override fun reset() {
        super.reset()
        activePointerId = -1
        initialX = 0f
        initialY = 0f
    }

    private fun onFirstPointerDown(event: MotionEvent) {
        initialX = event.x
        initialY = event.y
        activePointerId = event.getPointerId(0)
    }

    private fun onPointerMove(event: MotionEvent) {
        val activePointerIndex = event.findPointerIndex(activePointerId)
        if (activePointerIndex != -1) {
            val movementX = event.getX(activePointerIndex) - initialX
            val movementY = event.getY(activePointerIndex) - initialY

            // Once in progress, small offsets are reported too, so reporting does not stop when
            // the finger comes back near its origin.
            if (isInProgress || (abs(movementX) > MOVE_THRESHOLD || abs(movementY) > MOVE_THRESHOLD)) {
                isInProgress = true
                callback.onMove(movementX, movementY, event.rawX, event.rawY)
            }
        }
    }

    private fun onPointerUp(event: MotionEvent) {
        val liftedPointerIndex = event.actionIndex
        // This runs on every secondary lift, not only when the tracked pointer lifts, so the
        // origin is reset and the next offset starts from zero.
        val newActivePointerIndex = findNewActivePointerIndex(event, -1, liftedPointerIndex)
        if (newActivePointerIndex >= 0) {
            initialX = event.getX(newActivePointerIndex)
            initialY = event.getY(newActivePointerIndex)

            activePointerId = event.getPointerId(newActivePointerIndex)
        }
    }

    interface ActionCallback {
        fun onMove(moveX: Float, moveY: Float, fingerX: Float, fingerY: Float)
    }
}
