package com.fenriro.sdk.veui.ui.widget.blur

import android.os.Handler
import android.view.MotionEvent
import android.view.View

/**
 * A [View.OnTouchListener] that translates onTouch events data to polled location data through [ActionCallback]
 *
 * While the pointer moves, motion is emulated with periodical polling of the last received event.
 */
internal class BlurDragTouchListener(
    private val actionCallback: ActionCallback
) : View.OnTouchListener {

    private val handler = Handler()
    private var isInProgress = false
    private var previousEvent: MotionEvent? = null

    fun isInProgress() = isInProgress

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // The latest event is kept so the polling runnable always reports the most recent pointer
        // position.
        previousEvent?.recycle()
        previousEvent = MotionEvent.obtain(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isInProgress = true
                actionCallback.onStart()
            }
            MotionEvent.ACTION_MOVE -> {
                // Only one polling loop may be pending; clearing first stops each MOVE from adding
                // a parallel chain of updates.
                handler.removeCallbacksAndMessages(null)
                handler.post(RepetitiveLocationUpdate())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isInProgress = false
                actionCallback.onEnd()
            }
        }
        // Consuming every event, including DOWN, is what makes the view receive the MOVE and UP
        // events that follow.
        return true
    }

    /**
     * Interface that must be implemented to receive data from the target [View]
     */
    interface ActionCallback {

        fun onStart()
        fun onEnd()
        fun onLocation(
            x: Float,
            y: Float,
            fingerX: Float,
            fingerY: Float
        )
    }

    companion object {
        // Polling interval for location updates while dragging
        private const val LOCATION_UPDATE_DELAY_MS = 30L
    }

    private inner class RepetitiveLocationUpdate : Runnable {
        override fun run() {
            // Inside runnable we use local variables to patch variable values while processing data
            val event = previousEvent
            // Polling stops by itself once the gesture ends or the last event is no longer a MOVE,
            // because no new runnable is posted.
            if (event == null || !isInProgress() || event.actionMasked != MotionEvent.ACTION_MOVE) return
            actionCallback.onLocation(event.x, event.y, event.rawX, event.rawY)

            handler.removeCallbacksAndMessages(null)
            // While the finger rests, updates repeat every 30 ms with the last position, so motion
            // continues without new touch events.
            handler.postDelayed(RepetitiveLocationUpdate(), LOCATION_UPDATE_DELAY_MS)
        }
    }
}
