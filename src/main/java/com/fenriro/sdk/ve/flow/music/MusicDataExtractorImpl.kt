package com.fenriro.sdk.ve.flow.music

import android.content.Context
import android.net.Uri
import android.os.SystemClock

import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.domain.SoundRawData
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.ve.media.AudioDecodeWork

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of music data extractor.
 *
 * @property context Application context
 * @property durationsMap Cache map for durations.
 * @property soundRawData Cache map for sound raw data.
 */
internal class MusicDataExtractorImpl(private val context: Context,
                                      private val audioDurationExtractor: DurationExtractor
) : MusicDataExtractor {

    /**
     * All caches are plain maps with no eviction, so they grow with every distinct uri.
     */
    private val durationsMap: MutableMap<Uri, Long> = mutableMapOf()
    private val soundRawData: MutableMap<Uri, SoundRawData> = mutableMapOf()
    private val reducedSoundRawData: MutableMap<Uri, SoundRawData> = mutableMapOf()

    /** @see MusicDataExtractor.extractDurationMs */
    override fun extractDurationMs(uri: Uri): Long {
        // if durationMap already has a non-zero value, then return it
        durationsMap[uri]?.let {
            // A cached zero is treated as a failed read and extraction is retried.
            if (it != 0L) {
                return it
            }
        }
        // try to extract duration
        var duration = 0L
        try {
            duration = audioDurationExtractor.extractDurationMilliSec(context, uri)
        // Only reached when extraction does not throw; on failure nothing is cached and 0 is
        // returned.
        durationsMap[uri] = duration
        } catch (e: Throwable) {
            SdkLogger.warning(TAG, "Cannot extract duration: ", e)
        }

        return duration
    }

    /** @see MusicDataExtractor.extractRawData */
    override suspend fun extractRawData(uri: Uri, reduce: Boolean): SoundRawData? {
        // Reduced and full data are cached separately, each keyed by uri.
        val cache = if (reduce) reducedSoundRawData else soundRawData
        cache[uri]?.let {
            return it
        }
        // Decoding is CPU heavy, so it runs on the Default dispatcher rather than the caller's
        // thread.
        return withContext(Dispatchers.Default) {
            val startTime = SystemClock.elapsedRealtime()
            try {
                val audioData = if(reduce) {
                    AudioDecodeWork.decode(context, uri, AudioDecodeWork.Mode.REDUCED)
                } else {
                    AudioDecodeWork.decode(context, uri)
                }
                val execTime = SystemClock.elapsedRealtime() - startTime
                SdkLogger.debugInternal(
                    TAG,
                    "extractRawData = $uri, reduced = $reduce, execTime = $execTime"
                )
                if (audioData != null) {
                    val rawData = SoundRawData(
                        audioData.sampleRate,
                        audioData.channels,
                        audioData.shortsArray.asList()
                    )
                    // Only successful decodes are cached; a null result or IOException leaves the
                    // uri free for a retry.
                    cache[uri] = rawData
                    rawData
                } else {
                    SdkLogger.warning(TAG, "Cannot extract audio data from = $uri")
                    null
                }
            } catch (e: IOException) {
                SdkLogger.warning(TAG, "Cannot extract sound raw data!", e)
                null
            }
        }
    }

    companion object {
        private const val TAG = "MusicDataExtractor"
    }
}
