/*
 * Turns one selected URI into a video record range and reports import progress. The URI's media
 * type, read from the supplied map, picks the path. Valid pictures go through the image-to-video
 * maker, and valid videos become a range directly. Anything else yields null. A counter shared by
 * reference across calls counts each handled URI and drives the percentage posted to the import
 * process.
 */
package com.fenriro.sdk.ve.flow

import android.net.Uri

import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.createVideoRecordRangeWithImageSource
import com.fenriro.sdk.ve.ext.VideoEditorUtils

import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

internal class ProcessSelectedResourcesAsyncTask(
    private val viewModel: VideoCreationViewModel,
    private val fileTypes: Map<Uri, SupportedMediaResourceType>,
    private val uri: Uri,
    private val processedUris: Ref.IntRef,
    private val showLoading: Boolean
) {

    suspend fun run(): VideoRecordRange? {
        // getValue throws if the URI is not a key of fileTypes, so callers must pass a URI taken
        // from that map.
        val videoRecordRange = when (fileTypes.getValue(uri)) {
            SupportedMediaResourceType.PICTURE -> {
                if (viewModel.imageValidator.getValidationResult(uri) == MediaValidationResultType.VALID_FILE) {
                    viewModel.reportEvent(CoreAnalyticsEvent.CreateSlideshow("gallery"))
                    viewModel.imageToVideoMaker.createFromUri(uri)
                        ?.let { createVideoRecordRangeWithImageSource(it, uri) }
                } else {
                    null
                }
            }

            SupportedMediaResourceType.VIDEO -> {
                if (viewModel.videoValidator.getValidationResult(uri) == MediaValidationResultType.VALID_FILE) {
                    VideoEditorUtils.createVideoRecordRange(
                        uri,
                        viewModel.context,
                        containsAudio = true
                    )
                } else {
                    null
                }
            }

            else -> {
                null
            }
        }
        // Counted even when the result is null, so the percentage follows handled sources rather
        // than successful ones; for example, 3 of 4 import sources gives (3 / 4) * 100 = 75.
        processedUris.element++
        if (showLoading) {
            viewModel._videoImportProcess.postValue(
                Event(
                    VideoCreationViewModel.VideoImportProcess.InProgress(
                        ((processedUris.element.toFloat() / viewModel.videoImportSources.size) * 100).roundToInt()
                    )
                )
            )
        }
        return videoRecordRange
    }
}
