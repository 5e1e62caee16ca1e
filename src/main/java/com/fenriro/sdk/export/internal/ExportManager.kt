/*
 * Runs a video export to a file named from the params, retries on failure, then optionally renders
 * a GIF preview and packs the result with the file's measured duration. Only one ExportTask is
 * tracked at a time: each new attempt waits for the previous task to finish, and the volatile
 * field lets stopExport act on whichever task is current. Decoding errors trigger one retry with
 * the fallback decoder, encoding errors walk the codec fallback chain, and any exception finally
 * surfaces as a failed Result.
 */
package com.fenriro.sdk.export.internal

import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.CodecConfiguration
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.export.data.ExportParams
import com.fenriro.sdk.export.data.ExportProgressListener
import com.fenriro.sdk.export.data.ExportedVideo
import com.fenriro.sdk.export.internal.exceptions.ExportDecodingException
import com.fenriro.sdk.export.internal.exceptions.ExportEncodingException
import com.fenriro.sdk.ve.ext.VideoEditorLicenceUtils
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.processing.GifMaker
import com.fenriro.sdk.ve.render.IMaskRendererFactory

internal class ExportManager(
    private val videoDecoderFactory: VideoDecoderFactory,
    private val maskFactory: IMaskRendererFactory,
    private val gifMaker: GifMaker,
    private val videoDurationExtractor: DurationExtractor
) {

    init {
        // A missing license feature only logs a warning; construction and export still go on.
        if (!VideoEditorLicenceUtils.supportsExportApi) {
            SdkLogger.warning(
                "FenriroLicense",
                "!!! THE LICENSE DOES NOT SUPPORT EXPORT API !!!"
            )
        }
    }

    @Volatile
    private var exportTask: ExportTask? = null

    /**
     * Blocks until the last task finishes, so retries and new exports never run two tasks at once;
     * between clearing and reassigning the field, stopExport finds no task.
     */
    private fun createNewTask(): ExportTask {
        exportTask?.waitForFinish()
        exportTask = null

        return ExportTask().also { exportTask = it }
    }

    fun stopExport() {
        exportTask?.stop()
    }

    fun export(
        context: Context,
        params: ExportParams,
        listener: ExportProgressListener,
        extras: Bundle
    ): Result<ExportedVideo> {
        return try {
            // appendPath adds fileName plus fileExt as one encoded segment: destDir /data/out,
            // fileName clip and fileExt .mp4 give /data/out/clip.mp4.
            val destFileUri = Uri.parse(params.destDir.toString())
                .buildUpon()
                .appendPath(params.fileName + params.fileExt)
                .build()

            // The flag is false unless the extras bundle sets it.
            val keepFileRotation = extras.getBoolean(EXTRA_EXPERIMENTAL_KEEP_FILE_ROTATION, false)

            exportInternal(
                context = context,
                codecConfiguration = CodecConfiguration.findCodec(params.useHevcIfPossible),
                params = params,
                sourceUri = destFileUri,
                listener = listener,
                useFallbackDecoder = false,
                keepFileRotation = keepFileRotation
            )

            // The Uri stays EMPTY both when no preview is asked for and when the GIF maker leaves
            // no file behind.
            val previewUri = when (val previewParams = params.interactivePreviewParams) {
                null -> Uri.EMPTY
                else -> {
                    gifMaker.make(destFileUri.toString(), previewParams)
                    with(previewParams.destFile) {
                        if (exists()) Uri.fromFile(this) else Uri.EMPTY
                    } ?: Uri.EMPTY
                }
            }

            // The duration is read back from the written file rather than taken from the params.
            val exportedVideo = ExportedVideo(
                sourceUri = destFileUri,
                width = params.size.width,
                height = params.size.height,
                soundTrackUri = params.extraAudioFile,
                interactivePreviewUri = previewUri,
                durationMs = videoDurationExtractor.extractDurationMilliSec(context, destFileUri)
            )
            Result.success(exportedVideo)
        } catch (e: Exception) {
            // Only Exception is caught, so Errors still propagate; rethrown decode or encode
            // failures, GIF errors and duration errors all end up here as a failed Result.
            SdkLogger.error("ExportTask", "Cannot export media with params = $params", e)
            Result.failure(e)
        }
    }

    private fun exportInternal(
        context: Context,
        codecConfiguration: CodecConfiguration,
        params: ExportParams,
        sourceUri: Uri,
        listener: ExportProgressListener,
        useFallbackDecoder: Boolean,
        keepFileRotation: Boolean
    ) {
        // Every attempt, retries included, goes through createNewTask, so a retry starts only
        // after the failed task has finished.
        try {
            createNewTask().execute(
                context = context,
                progressListener = listener,
                videoDecoderFactory = videoDecoderFactory,
                maskFactory = maskFactory,
                useFallbackDecoder = useFallbackDecoder,
                keepFileRotationValue = keepFileRotation,
                params = params,
                resultFilePath = sourceUri.toString()
            )
        } catch (decodingException: ExportDecodingException) {
            SdkLogger.warning("ExportTask", "Export error while decoding. Reason: ${decodingException.cause}", decodingException)
            // The decoder fallback is tried only once, because the retry passes true. If that
            // retry also fails while decoding, the error is logged and then rethrown.
            if (!useFallbackDecoder) {
                // Retry once with the fallback decoder.
                SdkLogger.debug("ExportTask", "Restart export!")
                // The retry keeps the current codec configuration, so a later encoding failure can
                // still move down the codec chain.
                exportInternal(context, codecConfiguration, params, sourceUri, listener, true, keepFileRotation)
            } else {
                throw decodingException
            }
        } catch (encodingException: ExportEncodingException) {
            SdkLogger.warning("ExportTask", "Export error while encoding. Codec = $codecConfiguration. Reason = ${encodingException.cause}", encodingException)
            // Walks down the codec fallback chain. When switchToFallback returns the same
            // configuration there is nothing left to try, so recursion stops and the error is
            // rethrown.
            val nextCodecConfiguration = CodecConfiguration.switchToFallback(codecConfiguration)
            if (nextCodecConfiguration != codecConfiguration) {
                SdkLogger.debug("ExportTask", "Restart export with configuration = $nextCodecConfiguration")
                // The decoder choice is carried over, so after an encoding retry a decoding
                // failure can still switch to the fallback decoder once if it has not done so yet.
                exportInternal(context, nextCodecConfiguration, params, sourceUri, listener, useFallbackDecoder, keepFileRotation)
            } else {
                throw encodingException
            }
        }
    }
}

/**
 * Experimental params, which can be provided in export extra bundle
 */
const val EXTRA_EXPERIMENTAL_KEEP_FILE_ROTATION = "EXTRA_KEEP_FILE_ROTATION"
