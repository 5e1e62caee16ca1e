/*
 * Carries either a successful non-null value or a TrackLoadingException failure.
 */
package com.fenriro.sdk.audiobrowser.data

sealed class Result<out T> {

    data class Data<T : Any>(val data: T) : Result<T>()
    data class Failure(val exception: TrackLoadingException) : Result<Nothing>()
}
