/*
 * Builds ExoPlayer renderers whose audio sink resamples decoded audio and then tees a copy of each
 * buffer to the supplied listener. The factory also serves as the sink's AudioProcessorChain:
 * buildAudioSink passes itself in, and the sink then calls getAudioProcessors and the playback
 * hooks on it.
 */
package com.fenriro.sdk.ve.pip

import android.content.Context
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.AudioProcessorChain
import androidx.media3.common.audio.SonicAudioProcessor
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.audio.TeeAudioProcessor
import androidx.media3.exoplayer.audio.TeeAudioProcessor.AudioBufferSink
import com.fenriro.sdk.core.media.RecordingParams

/**
 * Renderer factory that uses [AudioProcessor] to listen audio frames and pass them to the consumer.
 */
class AudioListenerRendererFactory(
    context: Context,
    listener: AudioBufferSink,
): DefaultRenderersFactory(context), AudioProcessorChain {

    /**
     * A single tee per factory is shared by every processor array returned, so all audio reaches
     * the same listener.
     */
    private val teeAudioProcessor = TeeAudioProcessor(listener)

    override fun buildAudioSink(
        context: Context,
        enableFloatOutput: Boolean,
        enableAudioTrackPlaybackParams: Boolean
    ): DefaultAudioSink {
        return DefaultAudioSink.Builder(context)
            .setEnableFloatOutput(enableFloatOutput)
            .setAudioProcessorChain(this)
            .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
            .build()
    }

    override fun getAudioProcessors(): Array<AudioProcessor> {
        // Sonic comes before the tee, so the listener receives audio already converted to
        // RecordingParams.getAudioSampleRate(). A fresh Sonic is made on each call.
        val sonicAudioProcessor = SonicAudioProcessor()
        sonicAudioProcessor.setOutputSampleRateHz(RecordingParams.getAudioSampleRate())
        return arrayOf(sonicAudioProcessor, teeAudioProcessor)
    }

    override fun applyPlaybackParameters(playbackParameters: PlaybackParameters): PlaybackParameters {
        // Parameters come back unchanged, and no processor here is given a speed or pitch.
        return playbackParameters
    }

    override fun applySkipSilenceEnabled(skipSilenceEnabled: Boolean): Boolean = skipSilenceEnabled

    /**
     * Sonic's speed is never changed here, so media time maps one-to-one to playout time and no
     * frames are counted as skipped.
     */
    override fun getMediaDuration(playoutDuration: Long): Long = playoutDuration

    override fun getSkippedOutputFrameCount(): Long = 0L
}
