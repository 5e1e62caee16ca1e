/*
 * Stores the given audio track, or null, in the camera audio track holder.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.TrackData

internal fun VideoCreationViewModel.applyActiveAudioTrack(audioTrack: TrackData?) {
    cameraAudioTrackHolder.audioTrack = audioTrack
}
