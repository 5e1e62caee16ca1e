/*
 * Closed set of browser list entries: a category, or a track with its playing and downloading
 * flags, so a when over them can be exhaustive.
 */
package com.fenriro.sdk.audiobrowser.data

import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackCategory

sealed class BrowserTrackData {

    data class Category(val trackCategory: TrackCategory) : BrowserTrackData()

    data class Track(
        val durationTrackData: DurationTrackData,
        val isPlaying: Boolean,
        val isDownloading: Boolean
    ) : BrowserTrackData()
}
