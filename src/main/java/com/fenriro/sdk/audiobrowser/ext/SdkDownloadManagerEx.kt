/*
 * Downloads a track through SdkDownloadManager.download and reports the outcome to a success or
 * fail callback, with one overload for each track type. On success the track is copied with the
 * returned local Uri and TrackSource.LOCAL. If that Uri is Uri.EMPTY, the original track is passed
 * on unchanged.
 */
package com.fenriro.sdk.audiobrowser.ext

import android.net.Uri
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackSource

internal suspend fun SdkDownloadManager.downloadTrackInternal(
    trackData: DurationTrackData,
    categoryName: String? = null,
    success: (DurationTrackData) -> Unit,
    fail: (TrackLoadingException) -> Unit,
) {
    // The name is "category_title" when a category is given, else "title - subtitle" for a
    // non-empty subtitle, else just the title; for example, category "Rock" and title "Song" give
    // "Rock_Song".
    val title = if (categoryName != null) {
        "${categoryName}_${trackData.title}"
    } else {
        trackData.subtitle?.takeIf { it.isNotEmpty() }?.let { _ ->
            trackData.title + " - " + trackData.subtitle
        } ?: run {
            trackData.title
        }
    }
    when (val result = download(trackData.uri, title)) {
        is Result.Data<Uri> -> {
            // The combined name becomes the new title only when there is a category; the subtitle
            // form is used only as the download name.
            val data = trackData.copy(
                title = if (categoryName != null) title else trackData.title,
                uri = result.data,
                source = TrackSource.LOCAL
            ).takeIf { result.data != Uri.EMPTY } ?: trackData
            success.invoke(data)
        }

        is Result.Failure -> fail.invoke(result.exception)
    }
}

internal suspend fun SdkDownloadManager.downloadTrackInternal(
    trackData: AudioSource,
    success: (AudioSource) -> Unit,
    fail: (TrackLoadingException) -> Unit,
) {
    val title = trackData.title
    when (val result = download(trackData.uri, title)) {
        is Result.Data<Uri> -> {
            val data = trackData.copy(
                title = title,
                uri = result.data,
                trackSource = TrackSource.LOCAL
            ).takeIf { result.data != Uri.EMPTY } ?: trackData
            success.invoke(data)
        }

        is Result.Failure -> fail.invoke(result.exception)
    }
}
