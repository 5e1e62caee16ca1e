/*
 * Holds the main screen's trending tracks, playlists, genres and artists along with an optional
 * error, and splits artists by their others flag.
 */
package com.fenriro.sdk.audiobrowser.domain

data class MainContent(
    val trendingTracks: List<AudioContent.TrackState>,
    val playlists: List<AudioContent.Category>,
    val genres: List<AudioContent.Category>,
    val artists: List<AudioContent.Category>,
    val error: AudioContentResult.Error?
) {
    /**
     * True only when all four lists are empty. The error is not checked, so content that carries
     * an error but no items counts as empty.
     */
    val isEmpty: Boolean
        get() = trendingTracks.isEmpty() && playlists.isEmpty() && genres.isEmpty() && artists.isEmpty()
}

internal fun MainContent.mainArtists() = artists.filter { artist -> !artist.data.others }

/**
 * Together with mainArtists this splits artists in two: each artist lands in exactly one list, and
 * the original order is kept.
 */
internal fun MainContent.otherArtists() = artists.filter { artist -> artist.data.others }
