/*
 * Turns a track chosen from the music library into the selected recommended sound. It rebuilds
 * autoCutTracksStateFlow, asks the list to scroll to its start, and then applies the track's local
 * file as auto-cut music.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.core.net.toFile

import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.DownloadStateType
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTrack
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingTrackState

internal class HandleRequestedAudioTrackCoroutine(
    private val viewModel: EditorViewModel,
    private val trackData: TrackData
) {
    suspend fun run() {
        // Keep other non-library tracks, reset to idle, and put the requested track first
        val id = trackData.id.toString()
        // Earlier library picks are dropped here, and so is an older entry with the same id, so
        // the new list holds only one library track and no duplicate. For example, [lib A, rec B
        // playing, rec C] becomes [B idle, C idle] before the new track is prepended.
        val resetTracks =
            viewModel.autoCutTracksStateFlow.value.filter { !it.track.isFromMusicLibrary && it.track.id != id }
                .map {
                    it.copy(
                        downloadStateType = DownloadStateType.IDLE,
                        isPlaying = false
                    )
                }

        // The artist falls back to an empty string when it is null.
        val selectedTrack = AiClippingTrack(
            id = id,
            trackName = trackData.title,
            subtitle = trackData.subtitle,
            artist = trackData.artist ?: "",
            trackUrl = trackData.sourceUrl,
            imageUrl = trackData.coverUrl,
            trackStart = trackData.fromMs,
            trackEnd = trackData.toMs,
            trackDuration = trackData.durationMs(),
            isFromMusicLibrary = true
        )

        // The track is marked DONE because it is applied from its local file below, with no
        // download step.
        val newTracks = listOf(
            AiClippingTrackState(
                downloadStateType = DownloadStateType.DONE,
                isPlaying = false,
                track = selectedTrack
            )
        ) + resetTracks

        SdkLogger.debug("AiClipping", "Handle requested track in Recommended Sound = $trackData")

        viewModel.autoCutTracksStateFlow.emit(newTracks)
        viewModel.scrollToStartRecommendedSounds = Event(true)
        // localUri must use the file scheme, since toFile throws otherwise.
        viewModel.applyAutoCutMusic(trackData.id.toString(), trackData.localUri.toFile())
    }
}
