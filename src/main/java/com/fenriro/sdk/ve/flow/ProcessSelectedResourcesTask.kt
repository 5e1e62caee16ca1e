/*
 * Drives the import of all selected sources. Each source URI is mapped to a media type from its
 * content-resolver MIME type. An indeterminate progress event is posted only when at least one
 * picture is present. The view model then processes the sources, and one Success or Failure event
 * is posted.
 */
package com.fenriro.sdk.ve.flow

import android.os.Bundle

import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.ext.getMimeTypeByContentResolver
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.veui.ui.loading.VideoImportException

import java.util.LinkedHashMap

internal class ProcessSelectedResourcesTask(
    private val viewModel: VideoCreationViewModel,
    private val bundle: Bundle?,
) {

    suspend fun run() {
        // LinkedHashMap keeps the sources' order, duplicate URIs collapse into one key, and an
        // unresolved MIME type falls back to an empty string.
        val fileTypes = LinkedHashMap(viewModel.videoImportSources.associateWith { uri ->
            SupportedMediaResourceType.findTypeByMimeType(
                uri.getMimeTypeByContentResolver(
                    viewModel.context
                ) ?: ""
            )
        })
        val showLoading = fileTypes.values.contains(SupportedMediaResourceType.PICTURE)
        if (showLoading) {
            viewModel._videoImportProcess.postValue(
                Event(
                    VideoCreationViewModel.VideoImportProcess.InProgress()
                )
            )
        }
        // Each source is processed in parallel after the space check; input order is kept, and
        // rejected sources turn into null and are dropped.
        val records = viewModel.fetchVideoRecords(fileTypes, showLoading).filterNotNull()
        // If every source was rejected, the import fails with a generic VideoImportException; on
        // success a null bundle becomes Bundle.EMPTY.
        val result = if (records.isEmpty()) {
            VideoCreationViewModel.VideoImportProcess.Failure(
                VideoImportException(),
                isCancelled = false
            )
        } else {
            VideoCreationViewModel.VideoImportProcess.Success(
                VideoRangeList(records),
                bundle ?: Bundle.EMPTY
            )
        }
        viewModel._videoImportProcess.postValue(Event(result))
    }
}
