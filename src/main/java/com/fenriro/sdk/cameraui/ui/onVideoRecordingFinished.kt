package com.fenriro.sdk.cameraui.ui

import android.net.Uri
import com.fenriro.android.sdk.camera.RecordedVideoInfo

/**
 * Saves the recording of a video along with its associated metadata.
 *
 * This function is called when the video recording is finished. It saves the recording,
 * along with its associated metadata.
 *
 * @param info information about the recorded video.
 * @param additionalAudioSourceUri an optional URI for an additional audio source.
 */
fun CameraViewModel.onVideoRecordingFinished(
    info: RecordedVideoInfo,
    additionalAudioSourceUri: Uri = Uri.EMPTY
) {
    launchIO {
        // Picture-in-picture counts as used only when its source params carry a non-null URI.
        val isPipUsed = pipSourceParams?.params?.uri != null

        cameraSessionHelper.saveRecording(
            uri = Uri.fromFile(info.videoSource),
            effects = prepareEffectsForSerialization(),
            pipApplied = isPipUsed,
            `type` = getVideoType(isPipUsed, false),
            containsAudio = info.containsAudio,
            additionalAudioSourceUri = additionalAudioSourceUri
        )
    }
}
