/*
 * Runs a video export on a background coroutine scope and reports each stage to observers through
 * LiveData. startExport first asks the license manager for a valid state, then in one coroutine
 * renders a preview, exports the videos while relaying progress and encoded audio, builds an extra
 * bundle, and folds the per-video results into a success or failure state. On success,
 * prepareExportResult saves the preview and a JSON metadata file into exportDir before videos are
 * published, notifications shown and analytics reported. Only one job is tracked, in parentJob: a
 * new start cancels the previous one, and stopExport cancels it and posts a Stopped state.
 */
package com.fenriro.sdk.export.data

import android.net.Uri
import android.os.Bundle
import androidx.core.net.toFile
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.license.LicenseStateCallback
import com.fenriro.sdk.export.internal.ExportDataProvider
import com.fenriro.sdk.export.utils.FileUtils
import com.fenriro.sdk.ve.analytics.VideoEditorAnalyticsEvent
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The implementation of [ExportFlowManager], which exports video in background using [scope].
 * The export progress will be delivered through LiveData of [ExportResult.Progress]
 */
internal class BackgroundExportFlowManager(
    private val exportDataProvider: ExportDataProvider,
    private val exportSessionHelper: ExportSessionHelper = EmptyExportSessionHelper(),
    private val exportNotificationManager: ExportNotificationManager,
    private val exportDir: Uri,
    private val shouldClearSessionOnFinish: Boolean = false,
    private val publishManager: PublishManager,
    private val errorParser: ExportErrorParser,
    private val exportBundleProvider: ExportBundleProvider,
    private val eventConverter: InternalSdkAnalytics.InternalAnalyticsEventConverter,
) : ExportFlowManager {

    override val provideExportInBackground: Boolean = true

    /**
     * Passed unchanged to requestExportAsync, so entries put here before startExport reach the
     * export provider.
     */
    override val experimentalBundle: Bundle = Bundle()

    /**
     * Starts as Inactive so observers see a defined state before any export; setInactive returns
     * to it.
     */
    private val _resultData =
        MutableLiveData<ExportResult>(ExportResult.Inactive)
    override val resultData: LiveData<ExportResult>
        get() = _resultData

    /**
     * Background scope on the default dispatcher; LiveData writes from it switch to main through
     * withContext or launch, or go through postValue.
     */
    private var scope = CoroutineScope(CoroutineDispatcherProvider.default)

    /**
     * The export coroutine currently tracked; progress callbacks read it to drop updates once it
     * is no longer active.
     */
    private var parentJob: Job? = null


    override fun setInactive() {
        _resultData.value = ExportResult.Inactive
    }

    /**
     * The export runs only inside the license callback; an invalid license posts INVALID_LICENSE
     * and launches nothing.
     */
    override fun startExport(exportTaskParams: ExportTaskParams) {
        FenriroLicenseManager.getLicenseState(object : LicenseStateCallback { override fun onLicenseState(isValidMode: Boolean) {
            if (isValidMode) {
                exportNotificationManager.showExportStartedNotification()
                // Cancels any earlier export before replacing the reference, so a second
                // startExport call supersedes the first.
                parentJob?.cancel()
                parentJob = scope.launch {
                    withContext(CoroutineDispatcherProvider.main) {
                        // Progress with an empty Uri signals that the export has started before
                        // any preview exists.
                        _resultData.value = ExportResult.Progress(Uri.EMPTY)
                    }

                    exportTaskParams.doOnStart?.invoke()
                    // Cleared after the call so the same params object does not run the start hook
                    // again if it is reused.
                    exportTaskParams.doOnStart = null

                    val requestPreviewAsync =
                        exportDataProvider.requestPreviewAsync(exportTaskParams)

                    val previewResult = requestPreviewAsync.await()
                    if (previewResult.isFailure) {
                        withContext(CoroutineDispatcherProvider.main) {
                            _resultData.value = ExportResult.Error(ExportError.PREVIEW_ERROR)
                        }
                        // parentJob is this coroutine, so cancelling it marks the job inactive and
                        // turns later progress callbacks into no-ops; the return then ends the
                        // block.
                        parentJob?.cancel()
                        return@launch
                    }
                    val exportedPreview = previewResult.getOrThrow()

                    // postValue is used because the coroutine runs on the background dispatcher;
                    // observers receive the value on the main thread later.
                    _resultData.postValue(
                        ExportResult.Progress(
                            exportedPreview.imageUri
                        )
                    )

                    val progressListener = object : ExportProgressListener {
                        // The latest values are kept so each notification carries both the newest
                        // percentage and the audio file once it exists.
                        var currentProgress = 0
                        var exportedAudioUri: Uri? = null

                        override fun onProgressChanged(progress: Int) {
                            currentProgress = progress
                            notifyProgressResult()
                        }

                        override fun onAudioEncoded(file: File) {
                            exportedAudioUri = Uri.fromFile(file)
                            notifyProgressResult()
                        }

                        private fun notifyProgressResult() {
                            // Updates are launched on main only while the tracked job is active,
                            // so callbacks arriving after a stop or cancellation post nothing.
                            parentJob?.let { currentJob ->
                                if (currentJob.isActive) {
                                    scope.launch(CoroutineDispatcherProvider.main) {
                                        _resultData.value =
                                            ExportResult.Progress(
                                                exportedPreview.imageUri,
                                                exportedAudioUri,
                                                currentProgress
                                            )
                                    }
                                }
                            }
                        }
                    }

                    val exportedVideos = exportDataProvider.requestExportAsync(
                        exportTaskParams,
                        progressListener,
                        experimentalBundle
                    ).await()

                    // Infos are taken before the results are checked, so the bundle and analytics
                    // cover failed exports too.
                    val exportedVideoInfos = exportedVideos.map { it.info }
                    val exportBundle = exportBundleProvider
                        .createBundleAsync(exportTaskParams.additionalExportData, exportedVideoInfos)
                        .await()
                    val exportResult =
                        transformExport(exportedVideos.map { it.result }, exportBundle, exportedPreview)
                    if (exportResult is ExportFlowState.Failure) {
                        SdkLogger.error(
                            TAG,
                            "Cannot complete export video or preview!",
                            exportResult.exportedTaskException
                        )
                        exportNotificationManager.showFailedExportExportNotification()
                        // The failure branch reports analytics here with success false; the
                        // success branch reports once further down.
                        InternalSdkAnalytics.report(
                            VideoEditorAnalyticsEvent.Export(exportedVideoInfos, false)
                        )

                        withContext(CoroutineDispatcherProvider.main) {
                            _resultData.value = ExportResult.Error(
                                errorParser.parse(
                                    exportResult.exportedTaskException
                                )
                            )
                        }
                    } else {
                        // The event built with true is only written into the metadata file; the
                        // event reported below uses the real outcome.
                        val exportedResult =
                            prepareExportResult(
                                exportResult as ExportFlowState.Success,
                                VideoEditorAnalyticsEvent.Export(exportedVideoInfos, true)
                            )

                        // prepareExportResult can still return Error when saving files fails, so
                        // publishing, the success notification and session cleanup happen only for
                        // Success.
                        if (exportedResult is ExportResult.Success) {
                            exportedResult.videoList.forEach { video ->
                                publishManager.publish(video)
                            }
                            exportNotificationManager.showSuccessfulExportNotification(exportedResult)

                            if (shouldClearSessionOnFinish) {
                                exportSessionHelper.cleanSessionData()
                            }
                        } else if (exportedResult is ExportResult.Error) {
                            exportNotificationManager.showFailedExportExportNotification()
                        } else {
                            SdkLogger.warning(TAG, "Unhandled export result state - $exportedResult")
                        }

                        InternalSdkAnalytics.report(
                            VideoEditorAnalyticsEvent.Export(
                                exportedVideoInfos,
                                exportedResult is ExportResult.Success
                            )
                        )

                        withContext(CoroutineDispatcherProvider.main) {
                            _resultData.value = exportedResult
                        }
                    }
                }
            } else {
                SdkLogger.warning(
                    TAG,
                    "Your license has been revoked or expired. Please contact Fenriro https://www.sdkvendor.example/faq/kb-tickets/new"
                )
                _resultData.value = ExportResult.Error(ExportError.INVALID_LICENSE)
            }
        } })
    }

    /**
     * Cancels the coroutine first so progress callbacks stop, then asks the provider to halt its
     * work and posts Stopped asynchronously.
     */
    override fun stopExport(reason: ExportStopReason) {
        parentJob?.cancel()

        exportDataProvider.requestStopExport()
        _resultData.postValue(ExportResult.Stopped(reason))
    }

    private fun transformExport(
        videoResult: List<Result<ExportedVideo>>,
        exportBundle: Bundle,
        previewResult: Any
    ): ExportFlowState {
        // Success needs at least one result and every result successful; with three results where
        // only the second failed, the second's exception becomes the Failure cause.
        if (videoResult.isNotEmpty() && videoResult.all { it.isSuccess }) {
            val exportedVideos = videoResult.map { it.getOrThrow() }
            // The preview arrives typed as Any and is cast back; any other type would throw
            // ClassCastException here.
            val preview = previewResult as ExportedPreview
            return ExportFlowState.Success(exportedVideos, exportBundle, preview)
        } else {
            val exceptions = videoResult.mapNotNull { it.exceptionOrNull() }
            val exception = exceptions.firstOrNull()
                ?: IllegalStateException("No exception in export video and preview tasks!")
            return ExportFlowState.Failure(exception)
        }
    }

    private fun prepareExportResult(
        exportResult: ExportFlowState.Success,
        event: VideoEditorAnalyticsEvent.Export
    ): ExportResult {
        SdkLogger.debug(TAG, "Export Video and PREVIEW finished successfully!")
        // Any exception while creating the directory, copying the preview or writing metadata
        // becomes EXPORT_RESULT_ERROR instead of escaping the coroutine.
        return try {
            val outputDirectory = exportDir.toFile()
            if (!outputDirectory.exists()) {
                outputDirectory.mkdirs()
            }

            // Fixed names, so every export targets the same two paths inside exportDir.
            val metaFile = File(outputDirectory, "exported_meta.txt")
            val imageFile = File(outputDirectory, "exported_preview.png")

            // The Success carries the video list, the saved preview, the metadata file holding the
            // converted analytics event serialised as a JSON object, and the bundle from
            // createBundleAsync.
            ExportResult.Success(
                exportResult.videoList,
                FileUtils.saveFile(exportResult.preview.imageUri, imageFile),
                FileUtils.writeStringToFile(
                    metaFile,
                    JSONObject(
                        eventConverter.convert(event)
                    ).toString()
                ),
                exportResult.exportBundle
            )
        } catch (e: Exception) {
            SdkLogger.error(TAG, "Cannot complete export!", e)
            ExportResult.Error(ExportError.EXPORT_RESULT_ERROR)
        }
    }

    companion object {
        private const val TAG = "ExportFlowManager"
    }
}
