/*
 * Stores an effect's start and end as a window and time pair, each with a total, and checks
 * whether a given window and time point falls inside that span. Setters in subclasses change these
 * fields in place, so the span can move or close after construction.
 */
package com.fenriro.sdk.ve.effects

import com.fenriro.sdk.ve.domain.TimeBundle

open class BaseTimedEffect protected constructor(
    var startWindow: Int,
    var startTime: Int,
    var startTotal: Int,
    var endWindow: Int,
    var endTime: Int,
    var endTotal: Int
) {

    /**
     * Effect is not finished while its end window or end time is Int.MAX_VALUE
     */
    val isNotFinished: Boolean
        get() = endWindow == Int.MAX_VALUE || endTime == Int.MAX_VALUE

    // Whether the time point lies between the effect's start and end
    fun includesIn(timeBundle: TimeBundle): Boolean {
        val windowStamp = timeBundle.window
        val timeStamp = timeBundle.time
        val (windowStart, timeStart) = startWindow to startTime
        val (windowEnd, timeEnd) = endWindow to endTime
        // A window strictly between the start and end windows is inside no matter the time. For
        // example, with start window 2, end window 5 and stamp window 3, the result is true.
        if (windowStamp < windowEnd && windowStart + 1 <= windowStamp) return true
        val hasStart = windowStart == windowStamp
        val hasEnd = windowEnd == windowStamp
        // When start and end share the stamp's window, both time bounds apply, inclusive. For
        // example, start (4,100), end (4,300): time 200 is inside, 350 is not.
        if (hasStart && hasEnd) {
            return timeStamp <= timeEnd && timeStart <= timeStamp
        }
        // Only the start window matches, so only the lower time bound applies; only the end window
        // matches, so only the upper bound applies. Any other window is outside.
        return when {
            hasStart -> timeStamp >= timeStart
            hasEnd -> timeStamp <= timeEnd
            else -> false
        }
    }

    override fun toString(): String {
        return "startWindow = $startWindow, " +
                "startTime = $startTime, " +
                "startTotal = $startTotal, " +
                "endWindow = $endWindow, " +
                "endTime = $endTime, " +
                "endTotal = $endTotal"
    }
}
