/*
 * Requests one page of tracks with TrackType.ALL and SortOrder.DESC at the given offset and limit,
 * then reduces the loader's result to a LoadingStatus.
 */
package com.fenriro.sdk.audiobrowser.ui

import com.fenriro.sdk.audiobrowser.data.BrowserTrackData
import com.fenriro.sdk.audiobrowser.data.LoadingStatus
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.TrackCategory
import com.fenriro.sdk.audiobrowser.domain.TrackLoader
import com.fenriro.sdk.core.data.SortOrder
import com.fenriro.sdk.core.data.TrackType

private suspend fun loadTracksInternal(
        loader: TrackLoader,
        category: TrackCategory?,
        filter: String,
        offset: Int,
        limit: Int
): LoadingStatus = when (val result = loader.loadTracks(category, TrackType.ALL, SortOrder.DESC, filter, offset, limit)) {
    is Result.Data -> {
        // Both flags start false for every loaded track.
        val data = result.data.map { BrowserTrackData.Track(it, false, false) }
        when {
            data.isNotEmpty() -> LoadingStatus.Success(data)
            // An empty page with an empty filter reports EmptyLibrary, and with any filter text it
            // reports TracksNotFound; loader failures pass their exception through.
            filter.isEmpty() -> LoadingStatus.Error(TrackLoadingException.EmptyLibrary())
            else -> LoadingStatus.Error(TrackLoadingException.TracksNotFound())
        }
    }
    is Result.Failure -> LoadingStatus.Error(result.exception)
}
