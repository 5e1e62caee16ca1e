/*
 * Runs export audio on its own thread. Decoded audio from every given source is pushed buffer by
 * buffer into the encoder, and once decoding returns, the encoder is stopped and the listener is
 * told. The decode work is built lazily on first use and is shared by run and requestStop.
 */
package com.fenriro.sdk.export.internal

import android.content.Context
import android.os.ParcelUuid

import com.fenriro.sdk.core.encoding.AudioDataSender
import com.fenriro.sdk.core.encoding.AudioEncoderThread
import com.fenriro.sdk.core.ext.second2micro
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.media.ContinuousAudioDecodeWork
import com.fenriro.sdk.ve.media.TrackAudioFormatter

import java.nio.Buffer

/**
 * Implementation of [AudioEncoderThread] for the export case.
 *
 * Based on [ContinuousAudioDecodeWork]
 */
internal class ExportAudioThread(
    context: Context,
    audios: List<MusicEffect>,
    private val encoder: AudioEncoderThread.Encoder,
    private val listener: AudioEncoderThread.EncoderListener,
    private val audioFormatters: Map<ParcelUuid, TrackAudioFormatter> = emptyMap()
) : Thread("ExportAudioThread"), AudioEncoderThread {

    override val sender: AudioDataSender? = null

    override fun run() {
        // Both the stop and the finish callback come after decode returns, and the encoder is
        // stopped before the listener hears of the finish.
        decodeWork.decode()
        encoder.stopEncoding()
        listener.onAudioEncodingFinished()
    }

    private val decodeWork by lazy {
        ContinuousAudioDecodeWork(
            context,
            audios,
            { holder ->
                (holder.buffer as Buffer).rewind()
                encoder.processBuffer(holder.buffer, holder.timestampSec.second2micro())
                holder.release()
            },
            audioFormatters
        )
    }

    override fun requestStop() {
        decodeWork.requestStop()
    }
}
