/*
 * Turns each filter string into a reload chosen by the current state's content kind: categories
 * and tracks reload remotely, and the library reloads locally.
 */
package com.fenriro.sdk.audiobrowser.ui

import com.fenriro.sdk.audiobrowser.data.ContentData
import com.fenriro.sdk.core.ext.SdkLogger
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reloads the content of the current state whenever a new filter value is emitted.
 */
private class FilterCollector(
        private val model: AudioBrowserV1ViewModel
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        // This is null both when no current state exists and when that state has no content data.
        val contentData = model.currentStateData.value?.contentData
        when (contentData) {
            is ContentData.Categories -> model.loadCategories(contentData.category, value, model.remoteTrackLoader)
            is ContentData.Tracks -> model.loadTracks(value, contentData.category, model.remoteTrackLoader)
            is ContentData.Library -> model.loadTracks(value, trackLoader = model.localTrackLoader)
            // Nothing reloads, and this filter value is dropped.
            null -> SdkLogger.warning("AudioBrowserV1", "Unhandled state - No content data!")
        }
    }
}
