/*
 * Walks every sample of an extractor to collect the distinct key-frame timestamps, always
 * including 0, and rewinds it afterwards.
 */
package com.fenriro.sdk.ve.media

object KeyFramesRetriever {

    @JvmStatic
    fun getKeyFrameTimestamps(sourceExtractor: FFmpegMediaExtractor): List<Long> {
        // Any failure yields an empty list rather than a partial one.
        return runCatching {
            val startTimes = mutableSetOf<Long>(0)
            sourceExtractor.seekTo(Long.MIN_VALUE)
            while (sourceExtractor.advance()) {
                if (sourceExtractor.isKeyFrame) {
                    startTimes.add(sourceExtractor.sampleTime)
                }
            }
            sourceExtractor.seekTo(Long.MIN_VALUE)
            startTimes.toList()
        }.getOrDefault(emptyList())
    }
}
