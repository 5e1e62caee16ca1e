/*
 * Runs a video export in the foreground once a license check passes, and reports each stage to
 * observers as ExportResult values through LiveData. startExport launches one coroutine that
 * requests a preview, then the export, builds an extra-data bundle, and folds the per-video
 * results into an ExportFlowState with transformExport. On success, prepareExportResult writes a
 * meta file and a preview copy into exportDir; the videos are then published, the session data is
 * cleared if configured, and analytics are reported. parentJob holds the running export so that a
 * new start or stopExport can cancel it, and LiveData writes inside the coroutine switch to the
 * main dispatcher.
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
import com.fenriro.sdk.ve.data.VideoInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * When shouldClearSessionOnFinish is true, session data is cleared only after a full
 * ExportResult.Success, not after an error.
 */
class ForegroundExportFlowManager(
    private val exportDataProvider: ExportDataProvider,
    private val exportSessionHelper: ExportSessionHelper = EmptyExportSessionHelper(),
    private val exportDir: Uri,
    val shouldClearSessionOnFinish: Boolean = false,
    private val publishManager: PublishManager,
    private val errorParser: ExportErrorParser,
    private val exportBundleProvider: ExportBundleProvider,
    private val eventConverter: InternalSdkAnalytics.InternalAnalyticsEventConverter
) : ExportFlowManager {

    companion object {
        private const val TAG = "ExportFlowManager"
    }

    /**
     * Always false, so the export runs in this manager's own coroutine scope.
     */
    override val provideExportInBackground: Boolean = false

    /**
     * Points at the current export coroutine; startExport cancels any previous one before
     * replacing it, and the progress listener reads it to decide whether to post.
     */
    private var parentJob: Job? = null

    /**
     * Starts as Inactive; observers then see Progress updates, then Error or Success, or Stopped
     * after stopExport.
     */
    private val _resultData = MutableLiveData<ExportResult>(ExportResult.Inactive)
    override val resultData: LiveData<ExportResult>
        get() = _resultData

    /**
     * Uses the default dispatcher; cancellation here targets only parentJob, never the whole
     * scope.
     */
    private var scope = CoroutineScope(CoroutineDispatcherProvider.default)

    /**
     * Passed as-is to requestExportAsync, so callers can fill it before calling startExport.
     */
    override val experimentalBundle = Bundle()

    override fun setInactive() {
        // Sets value directly, so callers must be on the main thread.
        _resultData.value = ExportResult.Inactive
    }

    override fun startExport(exportTaskParams: ExportTaskParams) {
        // The license answer arrives in a callback; no export work starts unless it reports the
        // license alive.
        FenriroLicenseManager.getLicenseState(object : LicenseStateCallback { override fun onLicenseState(isLicenseAlive: Boolean) {
            if (isLicenseAlive) {
                // Cancelling first means this manager runs at most one export job at a time.
                parentJob?.cancel()
                parentJob = scope.launch {

                    withContext(CoroutineDispatcherProvider.main) {
                        // Uri.EMPTY marks progress before any preview image exists.
                        _resultData.value = ExportResult.Progress(Uri.EMPTY)
                    }

                    exportTaskParams.doOnStart?.invoke()
                    // Cleared after one call so a reused ExportTaskParams does not run its start
                    // hook again.
                    exportTaskParams.doOnStart = null

                    // The preview is requested first; if it fails, no video export is requested at
                    // all.
                    val resultPreview = exportDataProvider.requestPreviewAsync(exportTaskParams).await()
                    if (resultPreview.isFailure) {
                        withContext(CoroutineDispatcherProvider.main) {
                            _resultData.value = ExportResult.Error(ExportError.PREVIEW_ERROR)
                        }
                        // Cancels this same job; return@launch then ends the block without
                        // touching later steps.
                        parentJob?.cancel()
                        return@launch
                    }
                    withContext(CoroutineDispatcherProvider.main) {
                        _resultData.value =
                            ExportResult.Progress(resultPreview.getOrThrow().imageUri)
                    }

                    val exportProgressListener = object : ExportProgressListener {
                        // Both fields keep the latest values so every notification carries both,
                        // e.g. audio encoded then progress 55 posts Progress(preview, audio uri,
                        // 55).
                        var currentProgress: Int = 0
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
                            // Stops posting once the export job is cancelled, e.g. by stopExport,
                            // so later progress callbacks do not keep emitting Progress.
                            if (parentJob?.isActive == true) {
                                // Callbacks may arrive on any thread; launching on main keeps
                                // LiveData writes on the main thread.
                                scope.launch(CoroutineDispatcherProvider.main) {
                                    _resultData.value = ExportResult.Progress(
                                        resultPreview.getOrThrow().imageUri,
                                        exportedAudioUri,
                                        currentProgress,
                                    )
                                }
                            }
                        }
                    }

                    // The provider reports progress and audio through the listener while the
                    // returned deferred resolves to one entry per exported video.
                    val deferredResultList = exportDataProvider.requestExportAsync(
                        exportTaskParams,
                        exportProgressListener,
                        experimentalBundle,
                    )

                    val rawResultList = deferredResultList.await()
                    // Each raw entry pairs a VideoInfo with a Result; the infos feed analytics and
                    // the bundle, the results feed transformExport.
                    val exportedVideosInfoList: List<VideoInfo> =
                        rawResultList.map { it.info }
                    // The bundle is created asynchronously and awaited only when transformExport
                    // is called.
                    val exportDataBundle =
                        exportBundleProvider.createBundleAsync(exportTaskParams.additionalExportData,
                            exportedVideosInfoList)
                    val transformedVideoResult = rawResultList.map { it.result }
                    val flowState =
                        transformExport(transformedVideoResult, exportDataBundle.await(), resultPreview)

                    when (flowState) {
                        is ExportFlowState.Failure -> {
                            SdkLogger.error(
                                TAG,
                                "Could not complete export video or preview!",
                                flowState.exportedTaskException
                            )
                            // Failures are reported with exportSuccess false before the error
                            // reaches observers.
                            InternalSdkAnalytics.report(
                                VideoEditorAnalyticsEvent.Export(
                                    exportedVideosInfoList,
                                    false
                                )
                            )
                            withContext(CoroutineDispatcherProvider.main) {
                                _resultData.value = ExportResult.Error(
                                    errorParser.parse(flowState.exportedTaskException)
                                )
                            }
                        }
                        is ExportFlowState.Success -> {
                            // Writing the meta and preview files can still turn this success into
                            // ExportResult.Error.
                            val result = prepareExportResult(
                                flowState,
                                VideoEditorAnalyticsEvent.Export(exportedVideosInfoList, true)
                            )

                            if (result is ExportResult.Success) {
                                // Publish the exported videos
                                result.videoList.forEach { publishManager.publish(it) }
                            }

                            if (result is ExportResult.Success && shouldClearSessionOnFinish) {
                                exportSessionHelper.cleanSessionData()
                            }

                            // Reported after prepareExportResult, so exportSuccess reflects whether
                            // the meta and preview files were written, not just the export.
                            InternalSdkAnalytics.report(
                                VideoEditorAnalyticsEvent.Export(
                                    exportedVideosInfoList,
                                    exportSuccess = result is ExportResult.Success
                                )
                            )
                            withContext(CoroutineDispatcherProvider.main) {
                                _resultData.value = result
                            }
                        }
                    }
                }
            } else {
                SdkLogger.warning(
                    TAG,
                    "Your license has been revoked or expired. Please contact Vendor https://www.vendor.example/faq/kb-tickets/new"
                )
                _resultData.value = ExportResult.Error(ExportError.INVALID_LICENSE)
            }
        } })
    }

    override fun stopExport(reason: ExportStopReason) {
        parentJob?.cancel()
        exportDataProvider.requestStopExport()
        // postValue lets stopExport be called from any thread; Stopped is posted even if no export
        // was running.
        _resultData.postValue(ExportResult.Stopped(reason))
    }

    /**
     * Success requires a non-empty list where every Result succeeded. Example: three results with
     * the second failing give Failure carrying the second exception; an empty list gives Failure
     * with an IllegalStateException. startExport only reaches this point after a successful
     * preview, so resultPreview holds a value.
     */
    private fun transformExport(
        videoResult: List<Result<ExportedVideo>>,
        exportDataBundle: Bundle,
        resultPreview: Result<ExportedPreview>
    ): ExportFlowState {
        return if (videoResult.isNotEmpty() && videoResult.all { it.isSuccess }) {
            ExportFlowState.Success(
                videoResult.map { it.getOrThrow() },
                exportDataBundle,
                resultPreview.getOrThrow()
            )
        } else {
            // Picks the first failure's exception in list order; later failures are ignored.
            videoResult.mapNotNull { if (it.isFailure) it.exceptionOrNull() else null }
                .firstOrNull()
                ?.let { ExportFlowState.Failure(it) }
                ?: ExportFlowState.Failure(IllegalStateException("No exception in export video and preview tasks!"))
        }
    }

    /**
     * Copies the preview image and writes the analytics event as JSON into exportDir. Any
     * exception, including toFile on a uri whose scheme is not file, becomes EXPORT_RESULT_ERROR.
     */
    private fun prepareExportResult(
        state: ExportFlowState.Success,
        analyticEvent: VideoEditorAnalyticsEvent.Export
    ): ExportResult {
        SdkLogger.debug(TAG, "Export Video and PREVIEW finished successfully!")
        return try {
            val exportFolder = exportDir.toFile()
            // The export folder is created on demand; a failure to create it surfaces later when
            // the files are written.
            if (exportFolder.exists().not()) {
                exportFolder.mkdirs()
            }

            // Fixed file names, so each successful export overwrites the previous meta and preview
            // files in exportDir.
            val metaFile = File(exportFolder, "exported_meta.txt")
            val previewFile = File(exportFolder, "exported_preview.png")

            ExportResult.Success(
                videoList = state.videoList,
                preview = FileUtils.saveFile(state.preview.imageUri, previewFile),
                metaUri = FileUtils.writeStringToFile(
                    metaFile,
                    JSONObject(eventConverter.convert(analyticEvent)).toString(),
                ),
                additionalExportData = state.exportBundle
            )
        } catch (ex: Exception) {
            SdkLogger.error(TAG, "Cannot complete export!", ex)
            ExportResult.Error(ExportError.EXPORT_RESULT_ERROR)
        }
    }
}
