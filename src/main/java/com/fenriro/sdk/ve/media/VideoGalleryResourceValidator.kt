/*
 * Classifies a video Uri as valid, unsupported or broken by opening it with an FFmpeg-based
 * extractor, reading its track MIME type and frame size, and asking MediaCodecUtil whether a
 * decoder handles that size. getValidationResult is the entry point and memoizes per Uri.
 * validateVideo further memoizes per MIME-and-size pair, so files with the same format share one
 * decoder query. Both caches are maps on the instance that this class never clears.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.media.MediaFormat
import android.net.Uri
import android.os.SystemClock
import android.util.Size
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.ext.SdkLogger
import java.io.IOException

/**
 * Validates video resource based on parameters such as mime type and size.
 */
class VideoGalleryResourceValidator(
    private val context: Context
) : MediaDataGalleryValidator {

    /**
     * Keyed by the VideoInfo data class, whose equality compares MIME type and Size, so equal
     * formats reuse one verdict.
     */
    private val videoInfoValidationResults =
        LinkedHashMap<VideoInfo, MediaValidationResultType>()
    /**
     * Every outcome, BROKEN_FILE included, is stored, so a given Uri is probed at most once per
     * validator.
     */
    private val validationResults =
        LinkedHashMap<Uri, MediaValidationResultType>()

    override fun getValidationResult(uri: Uri): MediaValidationResultType {
        val startTime = SystemClock.elapsedRealtime()
        // Uri.EMPTY is answered without opening an extractor and is not cached.
        val result = if (uri == Uri.EMPTY) {
            MediaValidationResultType.UNSUPPORTED_FORMAT
        } else {
            validationResults.getOrPut(uri) { validateVideo(uri) }
        }

        // Measured around the cache lookup, so a near-zero time in the log marks a cached answer.
        val elapsed = SystemClock.elapsedRealtime() - startTime
        SdkLogger.debug(LOG_TAG, "Validate video = $uri, result = $result, time = $elapsed")

        return result
    }

    private fun validateVideo(uri: Uri): MediaValidationResultType {
        val extractor = FFmpegMediaExtractor.getInstance(context, uri, true)
        return try {
            if (extractor == null) {
                // Thrown inside the try so a missing extractor is reported as BROKEN_FILE.
                throw IOException("Failed to instantiate extractor")
            }
            val info = getVideoInfo(extractor)
            // A readable file whose MIME type is not classed as VIDEO is unsupported, not broken.
            if (info == null || SupportedMediaResourceType.findTypeByMimeType(info.mimeType) != SupportedMediaResourceType.VIDEO) {
                SdkLogger.warning(LOG_TAG, "Media = $uri is not supported: no info")
                MediaValidationResultType.UNSUPPORTED_FORMAT
            } else {
                videoInfoValidationResults.getOrPut(info) {
                    val decoderInfo = MediaCodecUtil.getDecoderInfo(info.mimeType, false, false)

                    // A null decoderInfo (no decoder for the MIME type) also fails the == true
                    // test and yields UNSUPPORTED_FORMAT. The -1.0 passes no known frame rate.
                    if (decoderInfo?.isVideoSizeAndRateSupportedV21(
                            info.size.width,
                            info.size.height,
                            -1.0,
                        ) == true
                    ) {
                        MediaValidationResultType.VALID_FILE
                    } else {
                        SdkLogger.warning(LOG_TAG, "Media = $uri is not supported: no decoder")
                        MediaValidationResultType.UNSUPPORTED_FORMAT
                    }
                }
            }
        } catch (e: IOException) {
            SdkLogger.warning(LOG_TAG, "Media = $uri is broken", e)
            MediaValidationResultType.BROKEN_FILE
        } catch (e: IllegalArgumentException) {
            SdkLogger.warning(LOG_TAG, "Media = $uri is broken", e)
            MediaValidationResultType.BROKEN_FILE
        } catch (e: MediaCodecUtil.DecoderQueryException) {
            SdkLogger.warning(LOG_TAG, "Media = $uri is not supported: DecoderQueryException", e)
            MediaValidationResultType.UNSUPPORTED_FORMAT
        } catch (e: ClassCastException) {
            SdkLogger.warning(LOG_TAG, "Media = $uri is broken", e)
            MediaValidationResultType.BROKEN_FILE
        } finally {
            extractor?.release()
        }
    }

    private fun getVideoInfo(extractor: FFmpegMediaExtractor): VideoInfo? {
        val format = extractor.getTrackFormat()

        // Without a MIME key the method returns null, and validateVideo turns that into
        // UNSUPPORTED_FORMAT.
        val mimeType = format.getString(MediaFormat.KEY_MIME) ?: return null

        val width = format.getInteger(MediaFormat.KEY_WIDTH)
        val height = format.getInteger(MediaFormat.KEY_HEIGHT)

        return VideoInfo(mimeType, Size(width, height))
    }

    private data class VideoInfo(
        val mimeType: String,
        val size: Size
    )

    private companion object {

        private const val LOG_TAG = "MediaGalleryValidator"
    }
}
