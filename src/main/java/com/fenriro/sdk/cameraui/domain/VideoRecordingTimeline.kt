/*
 * Keeps recorded clips in last-in-first-out order, so the newest clip can be taken back first. It
 * also sums the clip durations and checks them against a minimum that may not be negative.
 */
package com.fenriro.sdk.cameraui.domain

import com.fenriro.sdk.core.media.VideoDetails
import java.util.Stack

data class VideoRecordingTimeline(
    private val stack: Stack<VideoDetails> = Stack(),
    private val minDurationMs: Long
) {

    init {
        if (minDurationMs < 0) {
            throw IllegalArgumentException("Invalid 'minDuration' = $minDurationMs, cannot be negative!")
        }
    }

    fun add(video: VideoDetails) {
        stack.push(video)
    }

    fun isEmpty() = stack.isEmpty()

    fun isNotEmpty() = stack.isNotEmpty()

    fun removeLast() = if (isEmpty()) null else stack.pop()

    fun list(): List<VideoDetails> = stack.toList()

    fun contains(video: VideoDetails) = stack.contains(video)

    /**
     * Each clip counts as its duration times its speed. For example, a 2000 ms clip at speed 2.0
     * adds 4000, and fractions are dropped only at the final toLong.
     */
    fun recordedDurationNormalSpeed() =
        list().sumOf { it.durationMs.toDouble() * it.speed }.toLong()

    fun recordedDurationMs(): Long = list().sumOf { it.durationMs.toInt() }.toLong()

    /**
     * Speed is ignored here: only the raw durations are summed and compared with minDurationMs.
     */
    fun isPrepared(): Boolean {
        val normalSpeedTimeMs = stack.toList().sumOf { it.durationMs.toInt() }

        return normalSpeedTimeMs >= minDurationMs
    }

    fun clear() = stack.clear()

    /**
     * Throws when the stack is empty, while removeLast returns null in that case.
     */
    fun last(): VideoDetails = stack.lastElement()
}
