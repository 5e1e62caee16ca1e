/*
 * Sums the slideshow duration of picture sources and checks free space, then processes each import
 * source concurrently on the IO dispatcher; awaitAll returns the results in source order.
 */
package com.fenriro.sdk.ve.flow

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.data.NoSpaceLeftException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun VideoCreationViewModel.fetchVideoRecords(
    fileTypes: Map<Uri, SupportedMediaResourceType>,
    showLoading: Boolean
): List<VideoRecordRange?> {
    // Each picture adds editorConfig.slideShowSourceVideoDurationMs and other types add zero, so
    // two pictures and a video give twice that value.
    val totalImportedDurationMs = videoImportSources.sumOf { uri ->
        when (fileTypes.getValue(uri)) {
            SupportedMediaResourceType.PICTURE -> editorConfig.slideShowSourceVideoDurationMs
            else -> 0L
        }
    }

    if (!sessionHelper.hasEnoughSpace(totalImportedDurationMs)) {
        throw NoSpaceLeftException()
    }

    // One counter is shared by every task started below.
    val processedUris = Ref.IntRef()
    return videoImportSources.map { uri ->
        viewModelScope.async(CoroutineDispatcherProvider.IO) {
            ProcessSelectedResourcesAsyncTask(this@fetchVideoRecords, fileTypes, uri, processedUris, showLoading).run()
        }
    }.awaitAll()
}
