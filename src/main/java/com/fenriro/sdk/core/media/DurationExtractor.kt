/*
 * Reads the duration, in microseconds, of the first video or audio track of a media source, and
 * offers millisecond wrappers. Each read opens a MediaExtractor and picks the first track whose
 * MIME type matches the video flag. It returns that track format's duration, or else the largest
 * sample time found by scanning from the last sync sample. Content URIs are memoized in the shared
 * durationUsCache, keyed by URI and track kind; paths and other URIs are read anew on every call.
 */
package com.fenriro.sdk.core.media

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import com.fenriro.sdk.core.CacheRegistry
import com.fenriro.sdk.core.ext.isContentUrl
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * video chooses whether the video or the audio track is measured, and it is also part of the cache
 * key.
 */
class DurationExtractor @JvmOverloads constructor(
    val video: Boolean = true
) {

    companion object {
        const val TAG = "DurationExtractor"

        const val MIME_PREFIX_VIDEO = "video/"
        const val MIME_PREFIX_AUDIO = "audio/"

        const val ZERO_DURATION = 0L

    }

    /**
     * The conversion truncates, so 1,999,999 µs becomes 1999 ms.
     */
    @Throws(IllegalArgumentException::class, IOException::class)
    fun extractDurationMilliSec(path: String): Long = TimeUnit.MICROSECONDS.toMillis(extractDurationMicroSec(path))


    @Throws(IllegalArgumentException::class, IOException::class)
    fun extractDurationMilliSec(context: Context, uri: Uri, headers: Map<String, String>? = null): Long {
        return TimeUnit.MICROSECONDS.toMillis(extractDurationMicroSec(context, uri, headers))
    }

    @Throws(IllegalArgumentException::class, IOException::class)
    fun extractDurationMicroSec(path: String): Long {
        val mediaExtractor = MediaExtractor()
        mediaExtractor.setDataSource(path)
        return extractDuration(mediaExtractor)
    }

    @Throws(IllegalArgumentException::class, IOException::class)
    fun extractDurationMicroSec(context: Context, uri: Uri, headers: Map<String, String>? = null): Long {

        // URIs for which isContentUrl is false bypass the cache entirely.
        if (!uri.isContentUrl) {
            return extractDurationMicroSecInternal(context, uri, headers)
        }

        val key = CacheKey(uri, video)

        // The cache is shared across all instances, so a second instance with the same flag reuses
        // the value; a failed extraction throws before anything is stored.
        return durationUsCache[key]
            ?: extractDurationMicroSecInternal(context, uri, headers).apply {
                durationUsCache[key] = this
            }
    }

    @Throws(IllegalArgumentException::class, IOException::class)
    private fun extractDurationMicroSecInternal(context: Context, uri: Uri, headers: Map<String, String>? = null): Long {
        val mediaExtractor = MediaExtractor()
        mediaExtractor.setDataSource(context, uri, headers)
        return extractDuration(mediaExtractor)
    }

    @Throws(IllegalArgumentException::class, IOException::class)
    private fun extractDuration(mediaExtractor: MediaExtractor): Long {
        // Only the first track whose MIME type starts with the prefix is used; later tracks of the
        // same kind are ignored.
        val trackIndex = selectTrack(mediaExtractor, if (video) MIME_PREFIX_VIDEO else MIME_PREFIX_AUDIO)

        // If there is a duration available in the MediaFormat, just use that.
        // Otherwise, extract the frames.
        mediaExtractor.selectTrack(trackIndex)
        val mediaFormat = mediaExtractor.getTrackFormat(trackIndex)
        if (mediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
            mediaExtractor.release()
            return mediaFormat.getLong(MediaFormat.KEY_DURATION)
        }

        // No duration in the MediaFormat. Loop through the sample buffers, looking for
        // the timestamp of the final presentation time.
        mediaExtractor.seekTo(Long.MAX_VALUE, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        // Seeking to Long.MAX_VALUE with SEEK_TO_PREVIOUS_SYNC lands on the last sync sample, so
        // only the tail of the track is scanned.
        var duration = mediaExtractor.sampleTime


        while (mediaExtractor.advance()) {
            // max handles samples that arrive out of presentation order: times 900, 1000, 966
            // still yield 1000. The result is the start time of the latest sample, not its end.
            duration = max(duration, mediaExtractor.sampleTime)
        }
        mediaExtractor.release()
        return duration
    }

    /**
     * Linear scan that returns -1 when no track has a MIME type with the given prefix; tracks
     * without a MIME type are skipped.
     */
    private fun selectTrack(extractor: MediaExtractor, mimeType: String): Int {
        val numTracks = extractor.trackCount
        for (i in 0 until numTracks) {
            val format = extractor.getTrackFormat(i)
            val mime = format.getString(MediaFormat.KEY_MIME)
            if (mime?.startsWith(mimeType) == true) {
                return i
            }
        }
        return -1
    }

}

/**
 * Util cache which allows to preserve and
 * reuse value recognized once via [DurationExtractor].
 */
internal val durationUsCache = CacheRegistry.createDefault<CacheKey, Long>(size = 5000)
