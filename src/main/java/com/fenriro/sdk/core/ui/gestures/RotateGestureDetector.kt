/*
 * Measures, in degrees, how far the line between two tracked pointers has turned since that pair
 * was formed. A second finger forms the pair, stores the reference vector and calls onStart. Each
 * move compares the current vector with the reference and reports the angle whenever it changes. A
 * third finger, or a lift while extra fingers remain, swaps one pointer: onEnd closes the old
 * pair, onStart opens a new one, and the angle restarts from zero.
 */
package com.fenriro.sdk.core.ui.gestures

import android.view.MotionEvent
import kotlin.math.atan2
import kotlin.math.sqrt

class RotateGestureDetector(private val callback: ActionCallback) :
    AbstractGestureDetector() {

    private var previousVector = Vector()
    private var currentVector = Vector()
    private var previousRotation = 0f

    override fun onTouchEvent(event: MotionEvent) {
        // ACTION_DOWN and ACTION_UP fall through to the base class, which records the first
        // pointer or resets everything.
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (isInProgress) onPointerMove(event)
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (isInProgress) {
                    // A third finger arrives: the base class keeps one pointer of the old pair,
                    // chosen by isFirstPointerActiveRecently, and pairs it with the new one.
                    onSecondPointerDown(event)
                } else {
                    // Not yet in progress, so the base class pairs the new pointer with the first
                    // one and sets isInProgress.
                    onFirstPointerDown(event)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> if (isInProgress) {
                onSecondPointerUp(event)
            }
            MotionEvent.ACTION_CANCEL -> if (isInProgress) onGestureComplete()
            else -> super.onTouchEvent(event)
        }
    }

    override fun reset() {
        super.reset()
        previousRotation = 0f
        previousVector.set(0f, 0f)
        currentVector.set(0f, 0f)
    }

    private fun setVector(curr: MotionEvent, old: Boolean) {
        val activePointerIndex1 = curr.findPointerIndex(activePointerIdFirst)
        val activePointerIndex2 = curr.findPointerIndex(activePointerIdSecond)
        val x1 = curr.getX(activePointerIndex1)
        val y1 = curr.getY(activePointerIndex1)
        val x2 = curr.getX(activePointerIndex2)
        val y2 = curr.getY(activePointerIndex2)
        val vector = if (old) previousVector else currentVector
        vector.set(x2 - x1, y2 - y1)
    }

    private fun onFirstPointerDown(event: MotionEvent) {
        super.onTouchEvent(event)
        setVector(event, true)
        callback.onStart()
    }

    private fun onSecondPointerDown(event: MotionEvent) {
        callback.onEnd()
        super.onTouchEvent(event)
        setVector(event, true)
        callback.onStart()
    }

    private fun onSecondPointerUp(event: MotionEvent) {
        val pointersCount = event.pointerCount
        val liftedPointerIndex = event.actionIndex
        val liftedPointerId = event.getPointerId(liftedPointerIndex)
        var completeInProgress = true
        if (pointersCount > 2) {
            // Any lifted pointer other than the first counts as the second, even one outside the
            // pair, so the second slot is the one replaced.
            val isFirst = liftedPointerId == activePointerIdFirst
            val newActivePointerId = if (isFirst) activePointerIdSecond else activePointerIdFirst
            val newActivePointerIndex =
                findNewActivePointerIndex(event, newActivePointerId, liftedPointerIndex)
            if (newActivePointerIndex >= 0) {
                callback.onEnd()
                if (isFirst) {
                    activePointerIdFirst = event.getPointerId(newActivePointerIndex)
                } else {
                    activePointerIdSecond = event.getPointerId(newActivePointerIndex)
                }
                isFirstPointerActiveRecently = isFirst
                callback.onStart()
                isInProgress = true
                completeInProgress = false
            }
            // Setting a new vector for a new pair of pointers
            setVector(event, true)
        }

        if (completeInProgress) {
            setVector(event, true)
            val otherPointerId =
                if (liftedPointerId == activePointerIdFirst) activePointerIdSecond else activePointerIdFirst
            callback.onEnd()
            reset()
            // The remaining finger becomes the first pointer again, so the next
            // ACTION_POINTER_DOWN pairs it with a new finger and starts over.
            activePointerIdFirst = otherPointerId
            isFirstPointerActiveRecently = true
        }
    }

    private fun onPointerMove(event: MotionEvent) {
        setVector(event, false)
        // Example: a reference of (100, 0) and a current vector of (0, 100) give 90 minus 0, so
        // 90. Screen y grows downward, so positive angles turn clockwise on screen.
        val rotation = Vector.getAngle(previousVector, currentVector)
        if (rotation != previousRotation) {
            previousRotation = rotation
            callback.onRotate(rotation)
        }
    }

    private fun onGestureComplete() {
        callback.onEnd()
        reset()
    }

    interface ActionCallback {
        fun onStart() {}
        fun onEnd() {}
        fun onRotate(delta: Float) {}
    }

    private class Vector(private var x: Float, private var y: Float) {

        constructor() : this(0f, 0f)

        fun set(x: Float, y: Float) {
            this.x = x
            this.y = y
        }

        fun normalize() {
            val length = sqrt(x * x + y * y)
            x /= length
            y /= length
        }

        companion object {

            /**
             * Normalizes both vectors in place before comparing them. The result is the difference
             * of two atan2 angles, so it lies between -360 and 360 degrees.
             */
            fun getAngle(first: Vector, second: Vector): Float {
                first.normalize()
                second.normalize()
                return ((atan2(second.y, second.x) - atan2(first.y, first.x)) * (180.0 / Math.PI)).toFloat()
            }
        }
    }
}
