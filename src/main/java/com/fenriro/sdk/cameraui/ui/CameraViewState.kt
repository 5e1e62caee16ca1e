/*
 * Models the camera screen's modes as a closed set of states: idle, capturing or recording (each
 * with or without a timer), and open panels for speed, timer, beauty, masks, color effects and
 * picture-in-picture settings. Because the class is sealed, a when over it can cover every mode
 * without an else branch.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.cameraui.data.TimerEntry

sealed class CameraViewState {

    data class Normal(
        val states: OverlayViewsStates = OverlayViewsStates()
    ) : CameraViewState()

    data class CapturingPhoto(
        val states: OverlayViewsStates = OverlayViewsStates()
    ) : CameraViewState()

    /**
     * The timer variants also carry a TimerEntry; the other data classes hold only overlay states,
     * which default to a new OverlayViewsStates().
     */
    data class CapturingWithTimerPhoto(
        val timerEntry: TimerEntry,
        val states: OverlayViewsStates = OverlayViewsStates()
    ) : CameraViewState()

    data class RecordingVideo(
        val states: OverlayViewsStates = OverlayViewsStates()
    ) : CameraViewState()

    data class RecordingWithTimerVideo(
        val timerEntry: TimerEntry,
        val states: OverlayViewsStates = OverlayViewsStates()
    ) : CameraViewState()

    /**
     * An object with no overlay states, so there is one shared instance and it can hold no
     * per-state data.
     */
    object SpeedOptionsOpen : CameraViewState()

    data class TimerOpen(
        val states: OverlayViewsStates = OverlayViewsStates()
    ) : CameraViewState()

    data class ApplyingBeauty(
        val states: OverlayViewsStates = OverlayViewsStates()
    ) : CameraViewState()

    data class ToggleMasks(
        val states: OverlayViewsStates = OverlayViewsStates()
    ) : CameraViewState()

    data class ToggleColorEffects(
        val states: OverlayViewsStates = OverlayViewsStates()
    ) : CameraViewState()

    data class PipSettingsOpen(
        val states: OverlayViewsStates = OverlayViewsStates()
    ) : CameraViewState()
}
