package com.fenriro.sdk.ve.media

import android.view.Surface

/**
 * Yields decoded video frames to [Surface] of [android.media.MediaCodec]
 *
 * @property surface - output surface where should be rendered decoded frames
 * @property timestampRetriever - is that utility that needs to retrieve current latest presentation frame time stamp.
 *
 */
class DecoderOutputSurface(
    val surface: Surface,
    val lock: SurfaceOutputLock,
    val timestampRetriever: TimestampRetriever
) : DecoderOutputConfig() {

    /**
     * @property latestFrameTimestampUs - current latest presentation frame time stamp
     * in microseconds. It is presentation time stamp of latest decoded and rendered frame.
     */
    class TimestampRetriever {
        /**
         * Volatile because the decoding thread writes it while other threads read it; -1 means no
         * frame rendered yet.
         */
        @Volatile
        var latestFrameTimestampUs: Long = -1L
    }

    /**
     * Coordinates the decoder rendering into the surface with the consumer of frames on that
     * surface.
     */
    interface SurfaceOutputLock {
        fun awaitFrameReceive()

        fun onFrameReceived()

        fun lock()

        fun unlock()
    }
}
