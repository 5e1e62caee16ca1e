/*
 * Hands the recorded video ranges and their track data to the view model's session manager as a
 * camera track.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.ve.domain.VideoRecordRange

internal class AddCameraTrackToMusicEffectsTask(
    private val viewModel: VideoCreationViewModel,
    private val videos: List<VideoRecordRange>,
    private val trackData: TrackData,
) {

    fun run() {
        viewModel.sessionManager.addCameraTrack(videos, trackData)
    }

}
