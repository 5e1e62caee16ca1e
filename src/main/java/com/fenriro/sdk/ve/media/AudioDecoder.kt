/*
 * Defines an audio decoder as a MediaDecoder with an output format and callbacks. Decoded audio is
 * reported first through a one-time format callback, then through per-buffer frame callbacks on a
 * worker thread. Receivers must release each buffer by its dataIndex.
 */
package com.fenriro.sdk.ve.media

import androidx.annotation.WorkerThread
import com.fenriro.sdk.core.domain.Rational
import com.fenriro.sdk.core.media.RecordingParams
import java.nio.ByteBuffer

interface AudioDecoder : MediaDecoder {
    /**
     * format is the encoding code from RecordingParams, and sampleRate is in Hz.
     */
    data class Format(
        val format: Int,
        val channelCount: Int,
        val sampleRate: Int
    ) {
        companion object {
            /**
             * Matches the NORMALIZED mode's format in AudioDecodeWork.
             */
            val DEFAULT = Format(
                format = RecordingParams.getAudioFormatEncoding(),
                channelCount = RecordingParams.getChannelCount(),
                sampleRate = RecordingParams.getAudioSampleRate()
            )
        }
    }

    interface FormatListener {
        @WorkerThread
        fun onAudioFormatLoaded(format: Format)
    }

    interface FrameListener {
        @WorkerThread
        fun onAudioBufferDecoded(
            format: Format,
            dataIndex: Int,
            data: ByteBuffer,
            presentationTimeSec: Rational,
            samples: Int
        )

        /**
         * No-op by default, so implementers only override it when they track free buffers.
         */
        @WorkerThread
        fun onBufferQueueStatusUpdated(freeBuffers: Int) {}
    }
}
