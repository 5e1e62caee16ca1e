/*
 * Feeds each touch event to the rotate, scale, click and move detectors that ActionConfig enables,
 * and forwards their results to one ActionCallback. On top of the per-gesture callbacks it keeps
 * an overall session. onStart fires once some detector is in progress and a value has actually
 * been reported, and onEnd fires once when no detector is in progress any more. Disabled detectors
 * receive no events, so their state stays untouched.
 */
package com.fenriro.sdk.core.ui.gestures

import android.view.MotionEvent

class MultiTouchGestureDetector(
    private val callback: ActionCallback,
    private val config: ActionConfig = ActionConfig()
) {

    private var isAnyGestureInProgress = false
    /**
     * Set by any reported scale, move or rotation and cleared only when the overall session ends,
     * so a session opens only after a real change.
     */
    private var isChanged = false

    private val scaleDetector = ScaleGestureDetector(object : ScaleGestureDetector.ActionCallback {
        override fun onStart() {
            callback.onScaleStart()
        }

        override fun onScale(scale: Float) {
            isChanged = true
            callback.onScale(scale)
        }

        override fun onEnd() {
            callback.onScaleEnd()
        }
    })

    private val moveDetector = MoveGestureDetector(object : MoveGestureDetector.ActionCallback {
        override fun onMove(moveX: Float, moveY: Float, fingerX: Float, fingerY: Float) {
            isChanged = true
            callback.onMove(moveX, moveY, fingerX, fingerY)
        }
    })

    private val rotateDetector = RotateGestureDetector(object : RotateGestureDetector.ActionCallback {
        override fun onStart() {
            callback.onRotateStart()
        }

        override fun onRotate(delta: Float) {
            isChanged = true
            callback.onRotate(delta)
        }

        override fun onEnd() {
            callback.onRotateEnd()
        }
    })

    private val clickDetector = ClickGestureDetector(object : ClickGestureDetector.ActionCallback {
        override fun onClick() {
            callback.onClick()
        }
    })

    /**
     * Detector callbacks run while the event is dispatched, before the session check below. So on
     * the first move past the threshold, the caller gets onMove before onStart.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        if (config.rotationEnabled) {
            rotateDetector.onTouchEvent(event)
        }
        if (config.scaleEnabled) {
            scaleDetector.onTouchEvent(event)
        }
        if (config.clickEnabled) {
            clickDetector.onTouchEvent(event)
        }
        if (config.moveEnabled) {
            moveDetector.onTouchEvent(event)
        }

        if (rotateDetector.isInProgress
            || scaleDetector.isInProgress
            || clickDetector.isInProgress
            || moveDetector.isInProgress
        ) {
            if (!isAnyGestureInProgress && isChanged) {
                isAnyGestureInProgress = true
                callback.onStart()
            }
        } else if (isAnyGestureInProgress) {
            isChanged = false
            isAnyGestureInProgress = false
            callback.onEnd()
        }

        // Always returns true, reporting every event as handled.
        return true
    }

    interface ActionCallback {
        fun onStart() {}
        fun onEnd() {}

        fun onMove(moveX: Float, moveY: Float, fingerX: Float, fingerY: Float) {}
        fun onClick() {}

        fun onRotateStart() {}
        fun onRotate(rotation: Float) {}
        fun onRotateEnd() {}

        fun onScaleStart() {}
        fun onScale(scale: Float) {}
        fun onScaleEnd() {}
    }

    data class ActionConfig(
        val scaleEnabled: Boolean = true,
        val moveEnabled: Boolean = true,
        val rotationEnabled: Boolean = true,
        val clickEnabled: Boolean = true
    )
}
