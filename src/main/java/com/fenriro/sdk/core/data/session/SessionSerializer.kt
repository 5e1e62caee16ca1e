/*
 * Persists session recording data. For each recording it saves the Uri with its effects, the
 * isPipApplied flag, source type, audio presence and an extra audio Uri. It can remove one
 * recording or all of them. It also stores the camera track and a maximum camera video duration,
 * both read back as nullable.
 */
package com.fenriro.sdk.core.data.session

import android.net.Uri
import com.fenriro.sdk.core.domain.SerializableCameraTrack
import com.fenriro.sdk.core.domain.VideoSourceType

interface SessionSerializer {
    fun saveRecording(
        uri: Uri,
        effects: List<String>,
        isPipApplied: Boolean,
        type: VideoSourceType,
        containsAudio: Boolean,
        additionalAudioSourceUri: Uri,
    )

    fun removeRecording(uri: Uri)

    fun clearRecordings()

    fun deserializeCameraEffects(withTypes: Boolean = true): List<String>

    fun serializeCameraTrack(value: SerializableCameraTrack?)

    fun deserializeCameraTrack(): SerializableCameraTrack?

    fun saveMaxCameraVideoDuration(maxCameraVideoDuration: Long)

    fun getMaxCameraVideoDuration(): Long?
}
