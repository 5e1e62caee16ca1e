/*
 * Loads one page of tracks for the view model and publishes the outcome as a type action. A load
 * with a category needs a live connection. First pages and loads without a category stop playback
 * and show delayed progress until the load returns.
 */
package com.fenriro.sdk.audiobrowser.ui

import com.fenriro.sdk.audiobrowser.data.LoadingStatus
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.TrackCategory
import com.fenriro.sdk.audiobrowser.domain.TrackLoader
import com.fenriro.sdk.core.data.ConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

private suspend fun CoroutineScope.loadTracksAndEmit(
        model: AudioBrowserV1ViewModel,
        category: TrackCategory?,
        filter: String,
        loader: TrackLoader,
        offset: Int,
        limit: Int
) {
    if (category != null && model.connectionLiveData.value != ConnectionState.CONNECTED) {
        model.typeActionFlow.tryEmit(AudioBrowserTypeAction.LostInternetConnection)
        return
    }
    // With a category and offset 20, playback continues and no progress is shown.
    val progressJob: Job? = if (category == null || offset == 0) {
        model.stopPlayback()
        model.showDelayedProgress(this)
    } else {
        null
    }
    val loadingStatus = model.loadTracksInternal(
            category,
            filter,
            loader,
            offset,
            limit
    )
    progressJob?.cancel()
    model.typeActionFlow.tryEmit(
            if (loadingStatus is LoadingStatus.Error && loadingStatus.error is TrackLoadingException.ConnectionError) {
                AudioBrowserTypeAction.LostInternetConnection
            } else {
                AudioBrowserTypeAction.SetLoadingStatus(loadingStatus)
            }
    )
}
