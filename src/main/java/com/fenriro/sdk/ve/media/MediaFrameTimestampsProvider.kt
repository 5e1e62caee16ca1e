/*
 * Caches, per source Uri, the key-frame timestamps and the span of sample times, computing each
 * only on the first request for that Uri. Both getters are synchronized, so a computation and its
 * cache write happen together; later calls with a cached Uri do not use the extractor.
 */
package com.fenriro.sdk.ve.media

import android.media.MediaFormat
import android.net.Uri
import kotlin.math.max
import kotlin.ranges.LongRange

/**
 * Media frame timestamps provider caches key frames and sample time ranges per `URI`.
 */
object MediaFrameTimestampsProvider {
    @JvmStatic
    private val keyFramesCache = mutableMapOf<Uri, List<Long>>()

    @JvmStatic
    private val rangeCache = mutableMapOf<Uri, LongRange>()

    @JvmStatic
    @Synchronized
    fun getKeyFramesFor(
        uri: Uri,
        extractor: FFmpegMediaExtractor
    ): List<Long> {
        return keyFramesCache[uri] ?: KeyFramesRetriever
            .getKeyFrameTimestamps(extractor)
            .also {
                keyFramesCache[uri] = it
            }
    }

    @JvmStatic
    @Synchronized
    fun getRangeFor(uri: Uri, extractor: FFmpegMediaExtractor): LongRange {
        return rangeCache[uri]
                ?: run {
                    // Seeks to the earliest possible position and takes the sample time there as
                    // the lower bound.
                    extractor.seekTo(Long.MIN_VALUE)
                    val min = extractor.sampleTime
                    extractor.seekTo(extractor.trackFormat.getLong(MediaFormat.KEY_DURATION))
                    var max = extractor.sampleTime
                    // Walks every remaining sample and keeps the largest time, so the upper bound
                    // does not rely only on where the seek landed.
                    while (extractor.advance()) {
                        max = max(max, extractor.sampleTime)
                    }
                    (min..max).also {
                        rangeCache[uri] = it
                    }
                }
    }
}
