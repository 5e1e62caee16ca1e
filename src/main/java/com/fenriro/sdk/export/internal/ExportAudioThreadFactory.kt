/*
 * Builds and starts the audio thread for export. It combines music effects with audio taken from
 * the exported videos and gives each track a formatter keyed by its uuid.
 */
package com.fenriro.sdk.export.internal

import android.content.Context

import com.fenriro.sdk.core.encoding.AudioEncoderThread
import com.fenriro.sdk.core.encoding.AudioEncoderThreadFactory
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.ext.getNormalPosition
import com.fenriro.sdk.ve.media.getFormatters

/**
 * Produces standalone implementation of AudioEncoderThread,
 * without any audio recording code (no microphone, AEC, etc.)
 */
class ExportAudioThreadFactory(
    private val context: Context,
    private val audioEffects: List<MusicEffect>,
    private val videoAudios: List<ExportAudioSource>,
    private val speedEffects: Iterable<SpeedTimedEffect>
) : AudioEncoderThreadFactory {

    override fun startAndGet(
        encoder: AudioEncoderThread.Encoder,
        listener: AudioEncoderThread.EncoderListener
    ): AudioEncoderThread {
        val audios = audioEffects + videoAudios
        // Only video audios are moved onto the normal-speed timeline and formatted with the speed
        // effects, while the thread still receives the unmoved copies in audios. When both lists
        // share a uuid, the music effect's formatter wins, because Map plus keeps the right-hand
        // values.
        val formatters = videoAudios.map {
            it.copy(
                // Change position from speeded timeline to normal speed timeline
                startOnTimelineMs = speedEffects.getNormalPosition(it.startOnTimelineMs)
            )
        }.getFormatters(speedEffects) + audioEffects.getFormatters()
        return ExportAudioThread(context, audios, encoder, listener, formatters).also {
            it.start()
        }
    }
}
