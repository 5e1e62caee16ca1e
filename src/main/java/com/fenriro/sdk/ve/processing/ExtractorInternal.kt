/*
 * Wraps an FFmpegMediaExtractor to move requested trim points onto real sample times in
 * microseconds. Both position lookups seek first and then read samples from there, so each moves
 * the extractor's read position. The factory throws IOException when no extractor is created, and
 * release frees it.
 */
package com.fenriro.sdk.ve.processing

import android.content.Context
import android.net.Uri

import com.fenriro.sdk.ve.media.FFmpegMediaExtractor

import java.io.IOException

internal class ExtractorInternal private constructor(private val extractor: FFmpegMediaExtractor) {

    fun extractStartPositionMicroSec(initialStartUs: Long): Long {
        extractor.seekTo(initialStartUs)
        // A Long.MIN_VALUE request skips this shortcut and always goes through the scan below.
        if (extractor.getSampleTime() >= initialStartUs && initialStartUs != Long.MIN_VALUE) {
            return extractor.getSampleTime()
        }
        // keep min time of sample which is greater or equal to [initialStartUs],
        // scanning forward until the next key frame
        var minTsOnwards = Long.MAX_VALUE
        var sampleTime: Long
        do {
            sampleTime = extractor.getSampleTime()
            if (sampleTime >= initialStartUs) {
                minTsOnwards = Math.min(sampleTime, minTsOnwards)
            }
            // The scan stops when advance fails or the next sample is a key frame, so it covers at
            // most one group of frames.
            if (!(extractor.advance() && !extractor.isKeyFrame())) {
                break
            }
        } while (true)
        if (minTsOnwards != Long.MAX_VALUE) {
            return minTsOnwards
        }
        if (extractor.getSampleTime() != -1L) {
            return extractor.getSampleTime()
        }
        // Extractor is at the end of stream (EOS), use the last read sample time
        return sampleTime
    }

    /**
     * Returns the request itself if the seek lands at or after it. Otherwise it returns the
     * largest sample time not above it from the seek point on, or Long.MIN_VALUE if none is found.
     */
    fun extractEndPositionMicroSec(initialEndUs: Long): Long {
        extractor.seekTo(initialEndUs)
        if (extractor.getSampleTime() >= initialEndUs) {
            return initialEndUs
        }

        var endPointUS = Long.MIN_VALUE

        do {
            if (extractor.getSampleTime() <= initialEndUs) {
                endPointUS = Math.max(extractor.getSampleTime(), endPointUS)
            }
        } while (extractor.advance())

        return endPointUS
    }

    fun release() {
        extractor.release()
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun getInstance(context: Context, uri: Uri, video: Boolean): ExtractorInternal {
            val extractor = FFmpegMediaExtractor.getInstance(context, uri, video)
                ?: throw IOException("Failed to instantiate extractor")
            return ExtractorInternal(extractor)
        }
    }
}
