/*
 * Creates and starts an audio encoder thread for a given encoder and listener.
 */
package com.fenriro.sdk.core.encoding

interface AudioEncoderThreadFactory {
    fun startAndGet(
        encoder: AudioEncoderThread.Encoder,
        listener: AudioEncoderThread.EncoderListener
    ): AudioEncoderThread
}
