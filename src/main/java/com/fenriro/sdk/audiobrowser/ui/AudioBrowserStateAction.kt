/*
 * Defines the closed set of state-changing actions the audio browser UI can dispatch, each
 * carrying only the data its change needs. Because the class is sealed, a when over these actions
 * can be exhaustive without an else branch.
 */
package com.fenriro.sdk.audiobrowser.ui

import com.fenriro.sdk.audiobrowser.data.BrowserTrackData
import com.fenriro.sdk.audiobrowser.data.LoadingStatus
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackCategory

// STATE

internal sealed class AudioBrowserStateAction {

    data class PerformSearch(val query: String) : AudioBrowserStateAction()

    object OpenLibrary : AudioBrowserStateAction()

    data class OpenCategory(
        val data: BrowserTrackData.Category,
        val replaceExisting: Boolean,
    ) : AudioBrowserStateAction()

    data class StartDownloadingTrack(val track: DurationTrackData) :
        AudioBrowserStateAction()

    data class FinishDownloadingTrack(val track: DurationTrackData) :
        AudioBrowserStateAction()

    /**
     * The track is nullable, so this action can also clear the selection.
     */
    data class SetSelectedTrack(val track: DurationTrackData?) : AudioBrowserStateAction()

    data class SetLoadingStatus(val status: LoadingStatus) : AudioBrowserStateAction()

    data class LoadMoreTracks(
        val category: TrackCategory?,
        val status: LoadingStatus
    ) : AudioBrowserStateAction()

    object Back : AudioBrowserStateAction()

    /**
     * Holds an action of the separate AudioBrowserTypeAction type rather than of this class, so
     * only those actions can be retried this way.
     */
    data class RetryLastOperation(val actionToRetry: AudioBrowserTypeAction) : AudioBrowserStateAction()
}
