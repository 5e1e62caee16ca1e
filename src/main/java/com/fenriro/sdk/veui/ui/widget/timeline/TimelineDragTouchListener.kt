/*
 * Turns move events on the one view given to startDrag into periodic location updates for an
 * ActionCallback. startDrag must be called first, because onTouch ignores every other view. Each
 * ACTION_MOVE stores the event and restarts a runnable on the handler. While the stored event is
 * still a move, the runnable reports its position every 30 ms, so updates keep coming even when
 * the finger holds still. ACTION_UP or ACTION_CANCEL reports onEnd and clears the dragged view.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.os.Handler
import android.view.MotionEvent
import android.view.View

class TimelineDragTouchListener(private val actionCallback: ActionCallback) : View.OnTouchListener {
    private val handler = Handler()

    private var previousEvent: MotionEvent? = null
    var currentViewInDrag: View? = null
        private set
    val isDragInProgress: Boolean
        get() = currentViewInDrag != null

    fun startDrag(view: View) {
        currentViewInDrag = view
        actionCallback.onStart(view)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val isCurrentView = view === currentViewInDrag
        if (!isCurrentView) {
            return false
        }

        previousEvent = event
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Clearing first keeps only one update chain pending.
                handler.removeCallbacksAndMessages(null)
                handler.post(RepetitiveLocationUpdate())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragInProgress) {
                    actionCallback.onEnd(view, event.rawY)
                }
                currentViewInDrag = null
                return true
            }
            else -> {
            }
        }
        return isDragInProgress
    }

    interface ActionCallback {
        fun onStart(view: View)
        fun onEnd(view: View, fingerY: Float)
        fun onLocation(view: View, x: Float, y: Float, fingerX: Float, fingerY: Float)
    }

    private inner class RepetitiveLocationUpdate : Runnable {
        override fun run() {
            previousEvent?.let {
                val v = currentViewInDrag
                // The chain stops once the last stored event is no longer a move, or once the drag
                // has ended.
                if (v != null && it.actionMasked == MotionEvent.ACTION_MOVE) {
                    val rawX = it.rawX
                    val rawY = it.rawY
                    actionCallback.onLocation(v, it.x, it.y, rawX, rawY)
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed(RepetitiveLocationUpdate(), LOCATION_UPDATE_DELAY_MS)
                }
            }
        }
    }

    companion object {
        private const val LOCATION_UPDATE_DELAY_MS = 30L
    }

}
