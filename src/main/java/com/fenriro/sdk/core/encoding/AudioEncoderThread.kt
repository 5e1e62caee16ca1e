/*
 * Declares an audio encoder thread with an optional sender, a stop request and join, plus its
 * Encoder and completion callbacks.
 */
package com.fenriro.sdk.core.encoding

import java.nio.ByteBuffer

interface AudioEncoderThread {

    interface EncoderListener {
        fun onAudioEncodingFinished()
    }

    interface Encoder {
        fun processBuffer(input: ByteBuffer, presentationTimeUs: Long)
        fun stopEncoding() = Unit
    }

    val sender: AudioDataSender?

    fun requestStop()

    fun join()
}
