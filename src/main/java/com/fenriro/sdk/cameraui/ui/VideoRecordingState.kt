/*
 * Models the video recording flow as five singleton states, including countdown and the pending
 * steps around recording.
 */
package com.fenriro.sdk.cameraui.ui

sealed class VideoRecordingState {
    object Idle : VideoRecordingState()
    object Countdown : VideoRecordingState()
    object StartPending : VideoRecordingState()
    object Recording : VideoRecordingState()
    object StopPending : VideoRecordingState()
}
