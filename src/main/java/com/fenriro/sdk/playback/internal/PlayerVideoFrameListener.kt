package com.fenriro.sdk.playback.internal

import com.fenriro.sdk.ve.media.DecodeParams
import java.nio.ByteBuffer

/**
 * Allow to listen player's internals to receive video frames
 */
internal interface PlayerVideoFrameListener {
    /**
     * Before each received video frame
     */
    fun onBeginVideoFrameReceive()

    /**
     * Receives a video frame. Can be:
     * * [Yuv]
     * * [Rgb]
     */
    fun onVideoFrameReceived(frame: Frame?)

    /**
     * Generalization for received video frame
     */
    sealed class Frame(val params: DecodeParams) {

        /**
         * Yuv frame. Holds the frame data as ByteBuffer and 2D texture IDs
         *
         * @param data frame data buffer
         * @param textures 2D texture IDs of the frame
         * @param params Yuv frame parameters
         */
        class Yuv(val textures: IntArray, val data: ByteBuffer, params: DecodeParams) : Frame(params)

        /**
         * Rgb video frame
         *
         * @param tex 2D texture ID of the frame
         * @param params Rgb frame parameters
         */
        class Rgb(val tex: Int, params: DecodeParams) : Frame(params)
    }
}
