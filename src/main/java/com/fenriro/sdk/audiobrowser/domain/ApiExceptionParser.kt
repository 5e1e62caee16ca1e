package com.fenriro.sdk.audiobrowser.domain

import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.mubert.ApiException

/**
 * Parser which converts [ApiException] into [TrackLoadingException].
 */
interface ApiExceptionParser {
    /**
     * Maps a failed API call into the error type carried by Result.Failure.
     */
    fun parse(e: ApiException): TrackLoadingException
}
