/*
 * Loads categories through a TrackLoader under an optional parent category and a filter, and turns
 * the loader's result into a LoadingStatus that keeps an empty result apart from a failed one.
 */
package com.fenriro.sdk.audiobrowser.ui

import com.fenriro.sdk.audiobrowser.data.BrowserTrackData
import com.fenriro.sdk.audiobrowser.data.LoadingStatus
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.TrackCategory
import com.fenriro.sdk.audiobrowser.domain.TrackLoader

private suspend fun loadCategoryInternal(loader: TrackLoader, category: TrackCategory?, filter: String): LoadingStatus {
    return when (val result = loader.loadCategories(category, filter = filter)) {
        is Result.Data -> {
            val data = result.data.map { BrowserTrackData.Category(it) }
            when {
                // An empty list is an error whose type depends on the filter: with filter "" it is
                // EmptyCategory, and with "jazz" it is CategoriesNotFound.
                data.isNotEmpty() -> LoadingStatus.Success(data)
                filter.isEmpty() -> LoadingStatus.Error(TrackLoadingException.EmptyCategory())
                else -> LoadingStatus.Error(TrackLoadingException.CategoriesNotFound())
            }
        }
        is Result.Failure -> LoadingStatus.Error(result.exception)
    }
}
