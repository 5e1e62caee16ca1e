/*
 * Checks a music track uri in a fixed order and returns the first failing outcome, or ACCEPTABLE
 * if none fails. The order is: network url, non-file uri, non-audio path, unreadable or too-short
 * track, then a WAV file without PCM format. Reading the duration is the first step that opens the
 * file. Its IO and argument failures are logged as warnings and become BROKEN_FILE.
 */
package com.fenriro.sdk.core.data

import android.net.Uri
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.isFileUrl
import com.fenriro.sdk.core.ext.isNetworkUrl
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.media.WavHeaderReader
import java.io.File
import java.io.IOException
import java.util.Locale

class TrackDataValidatorImpl(
    private val audioDurationExtractor: DurationExtractor
) : TrackDataValidator {

    override fun validateByUri(trackUri: Uri, minTrackDurationMs: Long): TrackDataValidationResult {
        if (trackUri.isNetworkUrl) {
            return TrackDataValidationResult.NETWORK_URL
        }

        if (!trackUri.isFileUrl) {
            return TrackDataValidationResult.WRONG_PATH
        }
        // For a file uri without a path, requireNotNull throws IllegalArgumentException, which
        // matches the exception the interface declares.
        val trackPath = requireNotNull(trackUri.path)

        // The audio type is judged from the path, not from the file contents.
        val supportedType = SupportedMediaResourceType.findType(trackPath)
        if (supportedType != SupportedMediaResourceType.AUDIO) {
            return TrackDataValidationResult.UNSUPPORTED_FORMAT
        }
        try {
            val duration = audioDurationExtractor.extractDurationMilliSec(trackPath)
            // A duration equal to the minimum passes. With a 3000 ms minimum, a 3000 ms track goes
            // on, and a 2999 ms track returns MIN_DURATION.
            if (duration < minTrackDurationMs) {
                return TrackDataValidationResult.MIN_DURATION
            }
        } catch (e: IOException) {
            SdkLogger.warning(TAG, "Cannot validate track uri = $trackUri", e)
            return TrackDataValidationResult.BROKEN_FILE
        } catch (e: IllegalArgumentException) {
            SdkLogger.warning(TAG, "Cannot validate track uri = $trackUri", e)
            return TrackDataValidationResult.BROKEN_FILE
        }

        // The extension is lowercased, so a "Song.WAV" file is also header-checked. A null header
        // from the reader fails the comparison below and gives UNSUPPORTED_FORMAT.
        val extension = File(trackPath).extension.lowercase(Locale.ENGLISH)
        if (extension == WAV_EXTENSION) {
            val wavHeaderInfo = WavHeaderReader.read(trackPath)
            // Only uncompressed PCM (format 1) WAV files are accepted
            if (wavHeaderInfo?.audioFormat != 1.toShort()) {
                return TrackDataValidationResult.UNSUPPORTED_FORMAT
            }
        }

        return TrackDataValidationResult.ACCEPTABLE
    }

    companion object {
        private const val TAG = "TrackDataValidator"
        private const val WAV_EXTENSION = "wav"
    }
}
