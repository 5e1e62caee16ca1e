package com.fenriro.sdk.core.ui.gestures

import android.view.MotionEvent
import kotlin.math.hypot

/**
 * Detects two-finger scale gestures and reports the scale factor to [ActionCallback].
 */
internal class ScaleGestureDetector(private val callback: ActionCallback) : AbstractGestureDetector() {

    /**
     * Both events are private copies made with MotionEvent.obtain, so each must be recycled before
     * it is replaced and on reset.
     */
    private var currentEvent: MotionEvent? = null
    private var previousEvent: MotionEvent? = null

    /**
     * Scale is the current pointer distance divided by the distance in previousEvent, the baseline
     * taken when the gesture started or restarted. For example, 200 px at start and 300 px now
     * gives 1.5.
     */
    private var currentScale = 0f
    /**
     * Last value passed to onScale. It is 0 after reset, so the first real scale is always
     * reported.
     */
    private var previousScale = 0f

    /** Whether the first active pointer is the one that moved onto the screen most recently. */
    private var firstPointerActiveRecently = false

    override fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            /* Initial action */
            MotionEvent.ACTION_DOWN -> {
                // A new touch sequence begins, so copies and scale state left from the previous
                // sequence are dropped.
                reset()
                super.onTouchEvent(event)
            }
            /* Additional pointer down */
            MotionEvent.ACTION_POINTER_DOWN ->
                if (isInProgress) onSecondPointerDown(event)
                else onFirstPointerDown(event)
            /* Scale */
            MotionEvent.ACTION_MOVE -> if (isInProgress) onPointerMove(event)
            /* Second pointer up */
            MotionEvent.ACTION_POINTER_UP -> if (isInProgress) onSecondPointerUp(event)
            /* The gesture was cancelled */
            MotionEvent.ACTION_CANCEL -> if (isInProgress) onGestureComplete()
            else -> super.onTouchEvent(event)
        }
    }

    override fun reset() {
        super.reset()
        currentEvent?.recycle()
        previousEvent?.recycle()
        currentEvent = null
        previousEvent = null
        currentScale = 0f
        previousScale = 0f
    }

    /**
     * Starts a scale gesture when a pointer goes down while no gesture is in progress.
     */
    private fun onFirstPointerDown(event: MotionEvent) {
        // This event becomes the baseline for every scale reported until the gesture restarts.
        previousEvent?.recycle()
        previousEvent = MotionEvent.obtain(event)

        super.onTouchEvent(event)

        // Measuring against its own baseline yields 1.0 when the pointers are apart.
        evaluateScale(event)
        callback.onStart()
    }

    /**
     * Restarts the scale gesture when another pointer goes down during a gesture.
     */
    private fun onSecondPointerDown(event: MotionEvent) {
        // First, notify previous gesture did complete
        callback.onEnd()

        super.onTouchEvent(event)

        // The baseline is taken again, so the restarted gesture reports scale relative to the new
        // pointer pair.
        previousEvent = MotionEvent.obtain(event)
        evaluateScale(event)

        // Notify new gesture start
        callback.onStart()
    }

    /**
     * Detect when one of two active pointers up.
     */
    private fun onSecondPointerUp(event: MotionEvent) {
        val pointerCount = event.pointerCount
        val actionIndex = event.actionIndex
        val actionId = event.getPointerId(actionIndex)
        var gestureEnds = true

        // With more than two pointers down, a pointer still on screen can take the lifted one's
        // place and the gesture goes on as a new one.
        if (pointerCount > 2) {
            // Replace the lifted pointer with another one still on the screen
            val isFirstPointerUp = actionId == activePointerIdFirst
            val newActivePointerIndex = findNewActivePointerIndex(
                event,
                if (isFirstPointerUp) activePointerIdSecond else activePointerIdFirst,
                actionIndex
            )
            if (newActivePointerIndex >= 0) {
                callback.onEnd()
                if (isFirstPointerUp) {
                    activePointerIdFirst = event.getPointerId(newActivePointerIndex)
                } else {
                    activePointerIdSecond = event.getPointerId(newActivePointerIndex)
                }
                firstPointerActiveRecently = isFirstPointerUp
                callback.onStart()
                isInProgress = true
                gestureEnds = false
            }

            // The baseline becomes this event, so the new pair starts from its own distance rather
            // than jumping.
            previousEvent?.recycle()
            previousEvent = MotionEvent.obtain(event)

            evaluateScale(event)
        }

        // This runs when only two pointers were down, or when no replacement pointer was found.
        if (gestureEnds) {
            evaluateScale(event)

            // The pointer that stays on the screen becomes the first active one
            val remainingPointerId =
                if (actionId == activePointerIdFirst) activePointerIdSecond else activePointerIdFirst

            // Notify current gesture complete
            callback.onEnd()
            reset()

            activePointerIdFirst = remainingPointerId
            firstPointerActiveRecently = true
        }
    }

    private fun onGestureComplete() {
        callback.onEnd()
        reset()
    }

    /**
     * Reports the scale factor while the pointers move.
     */
    private fun onPointerMove(event: MotionEvent) {
        evaluateScale(event)

        // Repeated values are not reported, so onScale fires only on change.
        if (currentScale == previousScale) return

        callback.onScale(currentScale)
        previousScale = currentScale
    }

    private fun evaluateScale(event: MotionEvent) {
        currentEvent?.recycle()
        currentEvent = MotionEvent.obtain(event)

        previousEvent?.run {
            val previousEventActiveFirstIndex = findPointerIndex(activePointerIdFirst)
            val previousEventActiveSecondIndex = findPointerIndex(activePointerIdSecond)
            val currentEventActiveFirstIndex = event.findPointerIndex(activePointerIdFirst)
            val currentEventActiveSecondIndex = event.findPointerIndex(activePointerIdSecond)

            val prevFirstX = getX(previousEventActiveFirstIndex)
            val prevFirstY = getY(previousEventActiveFirstIndex)
            val prevSecondX = getX(previousEventActiveSecondIndex)
            val prevSecondY = getY(previousEventActiveSecondIndex)
            val prevDistance = hypot((prevSecondX - prevFirstX), (prevSecondY - prevFirstY))

            val currFirstX = event.getX(currentEventActiveFirstIndex)
            val currFirstY = event.getY(currentEventActiveFirstIndex)
            val currSecondX = event.getX(currentEventActiveSecondIndex)
            val currSecondY = event.getY(currentEventActiveSecondIndex)
            val currDistance = hypot((currSecondX - currFirstX), (currSecondY - currFirstY))

            currentScale = currDistance / prevDistance
        }
    }

    /**
     * Empty defaults let implementers override only the events they need.
     */
    interface ActionCallback {
        fun onStart() {}
        fun onEnd() {}
        fun onScale(scale: Float) {}
    }
}
