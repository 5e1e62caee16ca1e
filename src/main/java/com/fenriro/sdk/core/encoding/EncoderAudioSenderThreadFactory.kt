/*
 * Starts audio encoder threads through EncoderHandlerThreadAudio.startThread, passing along the
 * source params fixed at construction with each encoder and listener.
 */
package com.fenriro.sdk.core.encoding

internal class EncoderAudioSenderThreadFactory(
    private val sourceParams: List<AudioEncodeSourceParams>
) : AudioEncoderThreadFactory {

    override fun startAndGet(
        encoder: AudioEncoderThread.Encoder,
        listener: AudioEncoderThread.EncoderListener,
    ): AudioEncoderThread = EncoderHandlerThreadAudio.startThread(encoder, listener, sourceParams)
}
