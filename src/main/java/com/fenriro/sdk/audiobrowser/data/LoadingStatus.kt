/*
 * Reports a track load: either a first page or more tracks to append, progress with a retry flag,
 * or a failure carrying its exception.
 */
package com.fenriro.sdk.audiobrowser.data

sealed class LoadingStatus {
    data class Success(val trackList: List<BrowserTrackData>) : LoadingStatus()
    data class SuccessLoadMore(val trackList: List<BrowserTrackData>) : LoadingStatus()
    data class InProgress(val isRetry: Boolean) : LoadingStatus()
    data class Error(val error: TrackLoadingException) : LoadingStatus()
}
