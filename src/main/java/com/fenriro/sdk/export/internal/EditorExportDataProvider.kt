/*
 * Turns an export task into per-item export settings, runs the exports, and supplies a cover
 * picture for them. requestExportAsync asks the params provider for a list of ExportParams. For
 * each item it may swap in a watermark, fixes the reported resolution and exact pixel size, and
 * rescales some visual effects when the task's resolution differs. exportAsync then runs the items
 * in list order through ExportManager and wraps each result with timing and source details. Work
 * starts from one scope whose default is the main dispatcher, but every async call here runs on
 * IO.
 */
package com.fenriro.sdk.export.internal

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Size
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.ext.getTitle
import com.fenriro.sdk.core.ext.toPx
import com.fenriro.sdk.export.data.ExportParams
import com.fenriro.sdk.export.data.ExportParamsProvider
import com.fenriro.sdk.export.data.ExportProgressListener
import com.fenriro.sdk.export.data.ExportResultData
import com.fenriro.sdk.export.data.ExportTaskParams
import com.fenriro.sdk.export.data.ExportedPreview
import com.fenriro.sdk.ve.data.ImageSaverHelper
import com.fenriro.sdk.ve.data.VideoInfo
import com.fenriro.sdk.ve.domain.infoSourceType
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.watermark.BitmapWatermarkBuilder
import com.fenriro.sdk.ve.effects.watermark.ExpiredTokenWatermarkProvider
import com.fenriro.sdk.ve.effects.watermark.WatermarkAlignment
import com.fenriro.sdk.ve.ext.VideoEditorLicenceUtils
import com.fenriro.sdk.ve.ext.withWatermark
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.processing.CoverFrameExtractor
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.ve.ext.DurationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implementation of [ExportDataProvider] using [ExportManager]
 */
internal class EditorExportDataProvider(
    private val context: Context,
    private val imageSaverHelper: ImageSaverHelper,
    private val previewOffsetMs: Long,
    private val exportManager: ExportManager,
    private val maskRendererFactory: IMaskRendererFactory,
    private val videoDecoderFactory: VideoDecoderFactory,
    private val exportParamsProvider: ExportParamsProvider,
    private val mediaSizeResolver: MediaSizeResolver,
    private val hardwareClassProvider: HardwareClassProvider,
) : ExportDataProvider {

    /**
     * Both async builders in this class pass the IO dispatcher, so main is only the scope's
     * default; no method here cancels this scope.
     */
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatcherProvider.main)

    override fun requestExportAsync(
        params: ExportTaskParams,
        progressListener: ExportProgressListener,
        extras: Bundle,
    ): Deferred<List<ExportResultData>> {
        // Each ExportParams from the provider is transformed on its own, so the result keeps the
        // provider's order and count.
        val exportParams = exportParamsProvider.provideExportParams(
            effects = params.effects,
            videoRangeList = params.videoRanges,
            musicEffects = params.musicEffects,
            videoVolume = params.videoVolume,
        ).map { exportParams ->
            val effectsForWatermarkApplying = if (!VideoEditorLicenceUtils.supportsExportApi) {
                // Without export API support, effects of type 5 are removed and a bitmap watermark
                // is added at the bottom right, 16 converted with toPx up from the bottom edge.
                exportParams.effects.removeByType(5).withWatermark(
                    watermarkBuilder = BitmapWatermarkBuilder(
                        ExpiredTokenWatermarkProvider(
                            context
                        )
                    ),
                    alignment = WatermarkAlignment.BottomRight(marginBottomPx = 16.toPx)
                )
            } else {
                exportParams.effects
            }

            // Pairs the resolution to report with the exact output pixel size; the first becomes
            // the copy's resolution and the second its size.
            val resolutionExact = when (val resolution = exportParams.resolution) {
                is VideoResolution.Original -> {
                    // Reads the first range's source metadata, so the range list must not be empty
                    // or first() throws; a rotation of 90 or 270 swaps the sides, e.g. stored
                    // 1920x1080 at 90 degrees gives 1080x1920.
                    val originalSize =
                        FileMetadataRetriever.getForUri(
                            context,
                            exportParams.videoRangeList.data.first().sourceUri
                        )?.use {
                            if (it.videoRotationDegrees == 90 || it.videoRotationDegrees == 270) {
                                //swap width and height if the video is rotated
                                Size(
                                    it.height, it.width
                                )
                            } else {
                                Size(
                                    it.width, it.height
                                )
                            }
                        }

                    // If the metadata can't be read, Original is kept but the size falls back to
                    // 0x0.
                    if (originalSize == null) {
                        resolution to Size(0, 0)
                    } else {
                        resolution to originalSize
                    }
                }

                is VideoResolution.Exact -> {
                    // The size is resolved from the resolution together with the task's aspect.
                    mediaSizeResolver.resolveResolution(
                        resolution
                    ) to mediaSizeResolver.resolveSize(
                        resolution,
                        params.aspect
                    )
                }

                is VideoResolution.Auto -> {
                    // Auto takes the hardware class's optimal resolution and resolves it the same
                    // way as Exact.
                    with(hardwareClassProvider.provideHardwareClass().optimalResolution) {
                        mediaSizeResolver.resolveResolution(
                            this
                        ) to mediaSizeResolver.resolveSize(
                            this,
                            params.aspect
                        )
                    }
                }
            }

            val (borderOrShadowBaseSize, videoSizeExact) = resolutionExact

            // Effects are rescaled only when the task names a resolution and it differs from the
            // one in these params; otherwise their coordinates stay as they are.
            if (params.videoResolution != null && params.videoResolution != exportParams.resolution) {
                // For an Exact target the ratio is target size over task size, e.g. 1080 / 720 =
                // 1.5; otherwise it is the shorter side of the output over the shorter side of the
                // cover frame, e.g. 1080 / 540 = 2.0.
                val videoSizeRatio: Float = if (exportParams.resolution is VideoResolution.Exact) {
                    exportParams.resolution.size.toFloat() / params.videoResolution.size.toFloat()
                } else {
                    minOf(videoSizeExact.width, videoSizeExact.height).toFloat() / minOf(
                        params.coverFrameSize.width,
                        params.coverFrameSize.height
                    ).toFloat()
                }
                // Snapshot the stack before clearing it so the loop can rebuild it in the same
                // order.
                val oldVisualStack = effectsForWatermarkApplying.visualStack.toList()
                effectsForWatermarkApplying.visualStack.clear()
                oldVisualStack.forEach { visualTimedEffect ->
                    when (visualTimedEffect.drawable.type) {
                        // Drawables of these listed types are replaced by a copy scaled by
                        // videoSizeRatio; all other effects are added back as the same instance.
                        7,
                        2,
                        6,
                        10 -> {
                            effectsForWatermarkApplying.visualStack.add(
                                visualTimedEffect.createCopy().apply {
                                    //videoSizeInPX sized effects need to be rescaled to fit into preview frame PX sized
                                    scaleRectParams(videoSizeRatio)
                                }
                            )
                        }
                        else -> {
                            effectsForWatermarkApplying.visualStack.add(visualTimedEffect)
                        }
                    }
                }
            }

            // The copy carries the chosen resolution, the task's aspect, the possibly watermarked
            // and rescaled effects, and the exact pixel size.
            exportParams.copy(
                resolution = borderOrShadowBaseSize,
                aspectRatio = params.aspect,
                effects = effectsForWatermarkApplying,
                size = videoSizeExact,
            )
        }
        return exportAsync(exportParams, progressListener, extras)
    }

    /**
     * A coverUri other than Uri.EMPTY is returned as is; otherwise a frame is drawn from the first
     * range at previewOffsetMs with the task's effects and cover size, then saved as the preview
     * file.
     */
    override fun requestPreviewAsync(params: ExportTaskParams): Deferred<Result<ExportedPreview>> =
        scope.async(CoroutineDispatcherProvider.IO) {
            val exportPreview = if (params.coverUri == Uri.EMPTY) {
                params.videoRanges.data.firstOrNull()?.let { videoRange ->
                    CoverFrameExtractor.extractBitmap(
                        context,
                        maskRendererFactory,
                        videoDecoderFactory,
                        videoRange.sourceUri,
                        params.effects,
                        previewOffsetMs,
                        params.coverFrameSize,
                        videoRange.drawParams
                    )?.let { coverBitmap ->
                        imageSaverHelper.saveCoverPicture(coverBitmap)?.let { coverFile ->
                            Result.success(ExportedPreview(coverFile))
                        }
                    }
                }
            } else {
                Result.success(ExportedPreview(params.coverUri))
            }

            // A null anywhere in the extraction chain (no ranges, no bitmap, or a failed save)
            // becomes a failure Result here.
            exportPreview
                ?: Result.failure(IllegalStateException("Could not load preview for export!"))
        }

    override fun requestStopExport() {
        // Stopping is passed straight to ExportManager.
        exportManager.stopExport()
    }

    /**
     * Each ExportParams gets exactly one ExportResultData, in input order, whether its export
     * succeeded or not.
     */
    private fun exportAsync(
        params: List<ExportParams>,
        progressListener: ExportProgressListener,
        extras: Bundle,
    ): Deferred<List<ExportResultData>> =
        scope.async(CoroutineDispatcherProvider.IO) {
            params.map {
                // Timed on the monotonic elapsed-realtime clock from before the export call until
                // VideoInfo is built, so the DurationHelper setup counts toward the time.
                val startNanos = SystemClock.elapsedRealtimeNanos()
                val exportResult =
                    exportManager.export(context, it, progressListener, extras)
                // The helper is given this item's ranges, then maps each range index with its
                // playFromMs or playToMs to the startMs and endMs reported below.
                val durationHelper = DurationHelper().apply {
                    setVideoRanges(it.videoRangeList.data)
                }
                // For a failed export the Result is kept as is and exportedVideoDurationMs falls
                // back to 0.
                ExportResultData(
                    exportResult,
                    VideoInfo(
                        exportTaskDurationMs = TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos() - startNanos),
                        exportedVideoDurationMs = exportResult.getOrNull()?.durationMs ?: 0L,
                        size = it.size,
                        aspectRatio = it.aspectRatio.aspect,
                        effects = it.effects,
                        musicEffects = it.musicEffects,
                        sources = it.videoRangeList.data.mapIndexed { index, range ->
                            VideoInfo.VideoInfoRange(
                                title = range.sourceUri.getTitle(context),
                                type = range.infoSourceType().name.lowercase(Locale.ENGLISH),
                                duration = range.durationMs,
                                startMs = durationHelper.calculateAbsolutePositionMs(
                                    index,
                                    range.playFromMs.toInt()
                                ),
                                endMs = durationHelper.calculateAbsolutePositionMs(
                                    index,
                                    range.playToMs.toInt()
                                ),
                            )
                        }
                    )
                )
            }
        }
}

/**
 * Scales only when the drawable's render params provider is a RectParams and returns it; for any
 * other provider nothing changes and null is returned.
 */
fun VisualTimedEffect.scaleRectParams(scale: Float): RectParams? {
    return (drawable.renderParamsProvider as? RectParams)?.also {
        it.scaleRectParams(scale)
    }
}

fun RectParams.scaleRectParams(scale: Float) {
    // Reads the whole buffer, multiplies every value by scale and writes the first eight back
    // through set, e.g. scale 0.5 turns 200 into 100; the buffer must hold at least eight floats.
    val buffer = renderParams
    val oldArr = FloatArray(buffer.capacity())
    buffer.get(oldArr)
    // Rewinding after the bulk get returns the position to zero, so later reads of renderParams
    // start from the first value.
    buffer.rewind()
    val newArr = oldArr.map { it * scale }.toFloatArray()
    set(newArr[0], newArr[1], newArr[2], newArr[3], newArr[4], newArr[5], newArr[6], newArr[7])
}
