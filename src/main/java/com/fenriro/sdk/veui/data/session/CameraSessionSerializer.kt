/*
 * Implements SessionSerializer for the camera by forwarding every call to EditorSessionHelper,
 * which owns the stored session state. Recordings are identified only by the last path segment of
 * their Uri, so saveRecording and removeRecording must receive Uris whose last segments match.
 */
package com.fenriro.sdk.veui.data.session

import android.net.Uri
import com.fenriro.sdk.core.data.session.SessionSerializer
import com.fenriro.sdk.core.domain.SerializableCameraRecording
import com.fenriro.sdk.core.domain.SerializableCameraTrack
import com.fenriro.sdk.core.domain.VideoSourceType

class CameraSessionSerializer(
    private val editorSessionHelper: EditorSessionHelper
) : SessionSerializer {

    override fun serializeCameraTrack(value: SerializableCameraTrack?) {
        editorSessionHelper.setCameraTrack(value)
    }

    override fun deserializeCameraTrack(): SerializableCameraTrack? {
        return editorSessionHelper.getCameraTrack()
    }

    override fun saveMaxCameraVideoDuration(maxCameraVideoDuration: Long) {
        editorSessionHelper.setCameraMaxVideoDuration(maxCameraVideoDuration)
    }

    override fun getMaxCameraVideoDuration(): Long? {
        return editorSessionHelper.getCameraMaxVideoDuration()
    }

    override fun saveRecording(
        uri: Uri,
        effects: List<String>,
        isPipApplied: Boolean,
        type: VideoSourceType,
        containsAudio: Boolean,
        additionalAudioSourceUri: Uri
    ) {
        // A Uri without a path segment is ignored, so nothing is saved for it.
        uri.lastPathSegment?.let {
            editorSessionHelper.setCameraRecording(
                SerializableCameraRecording(
                    uri = it,
                    effects = effects,
                    pipApplied = isPipApplied,
                    type = type,
                    containsAudio = containsAudio,
                    additionalAudioSourceUri = additionalAudioSourceUri
                )
            )
        }
    }

    override fun removeRecording(uri: Uri) {
        // Uses the same last-segment key as saveRecording, so a Uri with no path removes nothing.
        uri.lastPathSegment?.let {
            editorSessionHelper.removeCameraRecording(it)
        }
    }

    override fun clearRecordings() {
        editorSessionHelper.clearCameraRecordings()
    }

    /**
     * Stored effects look like "type:effectName". Without types, everything up to the last colon
     * is dropped, so "mask:Glow" becomes "Glow", and an entry with no colon stays whole.
     */
    override fun deserializeCameraEffects(withTypes: Boolean): List<String> {
        return editorSessionHelper.getCameraEffects().let { effects ->
            if (withTypes) {
                effects
            } else {
                effects.map {
                    it.substringAfterLast(":")
                }
            }
        }
    }

}
