package com.fenriro.sdk.core.ui.gestures

import android.view.MotionEvent

abstract class AbstractGestureDetector {

    var isInProgress: Boolean = false
        protected set

    protected var activePointerIdFirst = -1
    protected var activePointerIdSecond = -1
    protected var isFirstPointerActiveRecently = false

    /**
     * Only ACTION_DOWN, ACTION_POINTER_DOWN, ACTION_UP and ACTION_CANCEL are handled here; a new
     * finger during a gesture re-pairs the pointers instead of starting over.
     */
    open fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onFirstPointerDown(event)
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (isInProgress) {
                    rearrangePointers(event)
                } else {
                    onSecondPointerDown(event)
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> reset()
        }
    }

    /**
     * Finds the index of a pointer that is neither being removed nor used as the other active pointer.
     * @param otherActiveId Another active pointer that this gesture uses.
     * @param removedPointerIndex Index of pointer that is being removed from event.
     * @return Index of the found pointer or -1 if there is none.
     */
    protected fun findNewActivePointerIndex(
        event: MotionEvent,
        otherActiveId: Int,
        removedPointerIndex: Int
    ): Int {
        // With removedPointerIndex -1 and an unknown otherActiveId no index is skipped, so index 0
        // is returned whenever a pointer exists.
        val pointerCount = event.pointerCount
        val otherActiveIndex = event.findPointerIndex(otherActiveId)

        (0 until pointerCount).forEach { index ->
            if (index != removedPointerIndex && index != otherActiveIndex) return index
        }

        return -1
    }

    protected open fun reset() {
        isInProgress = false
        activePointerIdFirst = -1
        activePointerIdSecond = -1
    }

    private fun onFirstPointerDown(event: MotionEvent) {
        activePointerIdFirst = event.getPointerId(0)
        isFirstPointerActiveRecently = true
    }

    private fun onSecondPointerDown(event: MotionEvent) {
        val firstIndex = event.findPointerIndex(activePointerIdFirst)
        val secondIndex = event.actionIndex

        // The pointer that just went down becomes the second pointer; the first is kept unless it
        // is missing or is that same pointer.
        activePointerIdSecond = event.getPointerId(event.actionIndex)
        // If active pointer doesn't exist try to find one
        // OR it coincides with the new pointer
        if (firstIndex < 0 || firstIndex == secondIndex) {
            activePointerIdFirst = event.getPointerId(
                findNewActivePointerIndex(
                    event,
                    activePointerIdFirst,
                    -1
                )
            )
        }

        isFirstPointerActiveRecently = false
        isInProgress = true
    }

    private fun rearrangePointers(event: MotionEvent) {
        val oldFirst = activePointerIdFirst
        val oldSecond = activePointerIdSecond
        // reset clears the ids, so the old pair is saved first to choose which pointer survives.
        reset()

        // While the first pointer went down more recently than the last re-pairing, it is kept;
        // otherwise the older second pointer is kept and the newest finger pairs with it.
        activePointerIdFirst = if (!isFirstPointerActiveRecently) oldSecond else oldFirst
        activePointerIdSecond = event.getPointerId(event.actionIndex)
        isFirstPointerActiveRecently = false

        // Check pointers validity
        if (event.findPointerIndex(activePointerIdFirst) < 0
            || activePointerIdFirst == activePointerIdSecond
        ) {
            activePointerIdFirst = event.getPointerId(
                findNewActivePointerIndex(
                    event,
                    activePointerIdSecond,
                    -1
                )
            )
        }

        isInProgress = true
    }

    companion object {
        /**
         * Movement in pixels along one axis that must be exceeded, so 5 px exactly does not count
         * as moving.
         */
        @JvmStatic
        protected val MOVE_THRESHOLD = 5
    }
}
