/*
 * Models the outcome of loading audio content: a list of items, featured main content, or a
 * loading error.
 */
package com.fenriro.sdk.audiobrowser.domain

import com.fenriro.sdk.audiobrowser.data.TrackLoadingException

sealed class AudioContentResult {
    data class Success(val items: List<AudioContent>) : AudioContentResult()
    data class Error(val error: TrackLoadingException) : AudioContentResult()
    data class SuccessLoadFeatured(val main: MainContent) : AudioContentResult()
}
