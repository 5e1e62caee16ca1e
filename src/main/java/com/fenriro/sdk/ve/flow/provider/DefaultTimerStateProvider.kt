package com.fenriro.sdk.ve.flow.provider

import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.cameraui.data.TimerEntry

/**
 * Default implementation of the CameraTimerStateProvider interface.
 * Provides a list of predefined timer states with durations of 3, 5, and 10 seconds.
 */
class DefaultTimerStateProvider : CameraTimerStateProvider {
    /**
     * Every entry stays within the 10000 ms limit enforced by the timer animation providers.
     */
    override val timerStates: List<TimerEntry> = listOf(
        TimerEntry(durationMs = 3000),
        TimerEntry(durationMs = 5000),
        TimerEntry(durationMs = 10000)
    )
}
