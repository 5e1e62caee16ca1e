/*
 * Passes the trimmed record ranges and an optional audio track to the session manager; a null
 * audio track is passed on unchanged.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.ve.domain.VideoRecordRange

internal class AddTrimmedCameraTrackToMusicEffectsTask(
    private val viewModel: VideoCreationViewModel,
    private val recordRanges: List<VideoRecordRange>,
    private val audioTrackData: TrackData?,
) {

    fun run() {
        viewModel.sessionManager.addTrimmedCameraTrack(recordRanges, audioTrackData)
    }

}
