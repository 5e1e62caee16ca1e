/*
 * Holds microphone mute flags. By default the mic is muted in PiP mode and with an audio track,
 * but not in normal mode.
 */
package com.fenriro.sdk.cameraui.domain

data class CameraMuteMicConfig(
    val muteInNormalMode: Boolean = false,
    val muteInPipMode: Boolean = true,
    val muteWithAudioTrack: Boolean = true
)
