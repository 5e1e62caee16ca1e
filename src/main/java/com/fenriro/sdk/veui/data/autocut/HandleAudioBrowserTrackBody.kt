package com.fenriro.sdk.veui.data.autocut

import android.net.Uri
import androidx.core.net.toFile
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTheme
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingTrackState

/**
 * Body of [AiClippingManager.handleAudioBrowserTrack]: puts the track chosen in the
 * audio browser first in the recommended sounds and applies it to the theme.
 */
internal fun AiClippingManager.handleAudioBrowserTrackBody(
    trackState: AiClippingTrackState,
    theme: AiClippingTheme,
    trackData: TrackData,
) {
    // Drops the previous audio browser track and deselects all other tracks
    val currentRecommendedTracks = stateValue.recommendedSounds.mapNotNull { currentTrack ->
        if (audioBrowserTrack?.trackUrl != currentTrack.track.trackUrl) {
            // The earlier audio browser track is matched by URL and removed rather than
            // deselected, so at most one audio browser track stays in the list.
            currentTrack.copy(isPlaying = false)
        } else null
    }
    // Must be set after the filter above, which still compares against the previous track.
    audioBrowserTrack = trackState.track
    // The new track goes first; its own isSelected value is kept as given.
    val newRecommendedTracks = listOf(trackState) + currentRecommendedTracks

    val musicEffect = createRecommendedSoundMusicEffect(
        theme = theme,
        availableRecommendedSoundTracks = newRecommendedTracks,
        trackId = trackData.id.toString(),
        uri = Uri.fromFile(trackData.localUri.toFile())
    )
    applyThemeInternal(
        newTheme = theme,
        applyMusicEffect = musicEffect,
        recommendedSoundTracks = newRecommendedTracks,
        scrollToFirstRecommendedSoundTrack = true
    )
}
