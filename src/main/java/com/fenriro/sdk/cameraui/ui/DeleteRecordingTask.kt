/*
 * Deletes the given video recording through the camera session helper.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.core.media.VideoDetails

internal fun CameraViewModel.runDeleteRecording(videoRecording: VideoDetails) {
    cameraSessionHelper.deleteRecording(videoRecording)
}
