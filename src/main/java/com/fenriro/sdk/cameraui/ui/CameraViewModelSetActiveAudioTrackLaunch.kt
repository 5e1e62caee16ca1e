/*
 * Sets the active audio track by storing it in the audio track holder.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.core.data.TrackData

internal fun CameraViewModel.setActiveAudioTrackLaunch(trackData: TrackData) {
    audioTrackHolder.audioTrack = trackData
}
