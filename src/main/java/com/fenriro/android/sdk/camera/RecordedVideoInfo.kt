/*
 * Describes a finished recording: the video file, an optional separate audio file, its duration
 * and whether it has audio.
 */
package com.fenriro.android.sdk.camera

import java.io.File

data class RecordedVideoInfo(
    val videoSource: File,
    val additionalAudioSource: File?,
    val durationMs: Long,
    val containsAudio: Boolean
)
