/*
 * Classifies a URI as a valid, broken or unsupported image and caches each result per URI in an
 * insertion-ordered map. getValidationResult returns Uri.EMPTY as unsupported and otherwise calls
 * validateImage at most once per URI, then logs the MIME type and elapsed time on every call.
 * validateImage requires a MIME type that maps to a picture, then reads only the image bounds
 * through a file descriptor.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SystemClock
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.ext.obtainReadFileDescriptor
import com.fenriro.sdk.core.ext.getMimeTypeByContentResolver
import com.fenriro.sdk.core.ext.SdkLogger

class ImageGalleryValidator(
    private val context: Context,
) : MediaDataGalleryValidator {

    private val validationResults = LinkedHashMap<Uri, MediaValidationResultType>()

    override fun getValidationResult(uri: Uri): MediaValidationResultType {
        val start = SystemClock.elapsedRealtime()
        // Uri.EMPTY is answered directly and never stored in the cache.
        val result = if (uri != Uri.EMPTY) {
            validationResults.getOrPut(uri) {
                validateImage(uri)
            }
        } else {
            MediaValidationResultType.UNSUPPORTED_FORMAT
        }
        // The MIME type is looked up again just for the log, even when the result came from the
        // cache.
        val mime = uri.getMimeTypeByContentResolver(context)
        SdkLogger.debug(
            "MediaGalleryValidator",
            "Validate image = $uri, mime = $mime, result = $result, time = ${SystemClock.elapsedRealtime() - start}"
        )
        return result
    }

    private fun validateImage(uri: Uri): MediaValidationResultType {
        // A URI whose MIME type cannot be resolved counts as unsupported, not broken.
        val mime = uri.getMimeTypeByContentResolver(context)
            ?: return MediaValidationResultType.UNSUPPORTED_FORMAT

        val type = SupportedMediaResourceType.findTypeByMimeType(mime)
        if (type != SupportedMediaResourceType.PICTURE) {
            return MediaValidationResultType.UNSUPPORTED_FORMAT
        }

        return try {
            // The descriptor is closed by use; a null descriptor counts as broken.
            context.obtainReadFileDescriptor(uri).use {
                if (it != null) {
                    // With inJustDecodeBounds only the header is read and no pixels are allocated;
                    // BitmapFactory leaves outWidth and outHeight at -1 when it cannot decode.
                    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)
                    if (options.outHeight != -1 && options.outWidth != -1) {
                        MediaValidationResultType.VALID_FILE
                    } else {
                        MediaValidationResultType.BROKEN_FILE
                    }
                } else {
                    MediaValidationResultType.BROKEN_FILE
                }
            }
        } catch (ex: Exception) {
            SdkLogger.warning("MediaGalleryValidator", "Cannot validate image = $uri", ex)
            MediaValidationResultType.BROKEN_FILE
        }
    }
}
