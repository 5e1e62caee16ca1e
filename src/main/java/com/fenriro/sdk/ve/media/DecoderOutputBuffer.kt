package com.fenriro.sdk.ve.media

import java.nio.ByteBuffer

/**
 * Yields decoded video frames as ByteBuffer
 * @property callback is listener for frames
 * @see [DecoderOutputSurface]
 */
class DecoderOutputBuffer(val callback: FrameListener) :
    DecoderOutputConfig() {

    /**
     * @see ByteBuffer
     */
    interface FrameListener {

        /**
         * @param params - it is special params for decoding
         * @param dataIndex - it is index of buffer
         * @param data - it is frame data as ByteBuffer
         * @param presentationTimeUs presentation time stamp of the frame in microseconds
         * @param flags possible MediaCodecs flags
         * @see [android.media.MediaCodec.BufferInfo] for detail
         */
        fun onVideoBufferDecoded(
            params: DecodeParams, dataIndex: Int, data: ByteBuffer, presentationTimeUs: Long, flags: Int
        )
    }
}
