/*
 * Plays one music effect's audio on its own ExoPlayer, mapping a window of the video timeline onto
 * a slice of the source file. Positions inside the window are scaled by
 * normalSpeedEffectDurationMs / effectDurationMs into offsets from startOnSourceMs. start, stop
 * and seekTo handle explicit commands. updatePlayerPosition takes video positions: it begins the
 * audio when the window is reached, ends it after the window and follows the volume curve. The
 * flags isVideoPlaying and isEffectPlayed gate that logic.
 */
package com.fenriro.sdk.playback.internal.exoplayer

import android.content.Context
import android.os.ParcelUuid
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.effects.music.asTimelineRange
import com.fenriro.sdk.ve.effects.music.obtainVolume

internal class SingleMusicEffectPlayer(
    context: Context,
    private var musicEffect: MusicEffect
) : MusicEffectPlayer {

    /**
     * Set once the timeline has passed this effect's window, so position updates stop resuming it;
     * restart, putMusicEffect and start before or inside the window clear it.
     */
    private var isEffectPlayed = false
    /**
     * True between start and stop; updatePlayerPosition does nothing while it is false.
     */
    private var isVideoPlaying = false
    override val trackId: ParcelUuid = musicEffect.uuid

    private val player = ExoPlayer.Builder(context).build()

    /**
     * Created on first use by init; constant-bitrate seeking allows seeks in files that have no
     * seek index.
     */
    private val mediaSourceFactory by lazy(LazyThreadSafetyMode.NONE) {
        val dataSourceFactory = DefaultDataSource.Factory(context)
        val extractorsFactory = DefaultExtractorsFactory().apply {
            setConstantBitrateSeekingEnabled(true)
        }
        ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
    }

    init {
        initWithEffect(musicEffect)
    }

    override fun setSpeed(speed: Float) {
        player.playbackParameters = PlaybackParameters(speed)
    }

    override fun seekTo(positionMs: Long) {
        val range = musicEffect.asTimelineRange
        if (positionMs in range) {
            // Example: startOnTimelineMs 2000, effectDurationMs 4000, normalSpeedEffectDurationMs
            // 8000 and position 3000 give 1000 / 4000 * 8000 = 2000 ms past startOnSourceMs.
            val sourceOffset = (positionMs - musicEffect.startOnTimelineMs).toDouble() /
                    musicEffect.effectDurationMs * musicEffect.normalSpeedEffectDurationMs
            player.seekTo(musicEffect.startOnSourceMs + sourceOffset.toLong())
            player.volume = musicEffect.obtainVolume(positionMs.toInt())
        }
        // The audio is always left paused, even when the position is outside the window and no
        // seek happened.
        player.playWhenReady = false
    }

    override fun start(videoPositionMs: Long) {
        SdkLogger.debug(LOG_TAG, "start from = $videoPositionMs")

        isVideoPlaying = true

        when (videoPositionMs) {
            in musicEffect.asTimelineRange -> {
                // Inside the window, audio begins at once from the mapped source offset.
                isEffectPlayed = false

                val sourceOffset = (videoPositionMs - musicEffect.startOnTimelineMs).toDouble() /
                        musicEffect.effectDurationMs * musicEffect.normalSpeedEffectDurationMs
                player.seekTo(musicEffect.startOnSourceMs + sourceOffset.toLong())
                player.volume = musicEffect.obtainVolume(videoPositionMs.toInt())
                player.playWhenReady = true
            }
            // Before the window, the source is rewound so that audio can start on time; after it,
            // the effect is marked as played so that ticks leave it silent.
            !in musicEffect.asTimelineRange -> {
                if (videoPositionMs < musicEffect.asTimelineRange.first) {
                    isEffectPlayed = false
                    player.seekTo(musicEffect.startOnSourceMs)
                } else if (videoPositionMs > musicEffect.asTimelineRange.last) {
                    isEffectPlayed = true
                }
            }
        }
    }

    override fun stop() {
        SdkLogger.debug(LOG_TAG, "stop")

        isVideoPlaying = false
        player.playWhenReady = false
    }

    override fun restart() {
        SdkLogger.debug(LOG_TAG, "restart")

        player.playWhenReady = false
        isEffectPlayed = false
        player.seekTo(musicEffect.startOnSourceMs)
    }

    override fun release() {
        SdkLogger.debug(LOG_TAG, "release")

        // The ExoPlayer cannot be used after this, so the instance must be discarded.
        player.release()
    }

    override fun putMusicEffect(effect: MusicEffect) {
        musicEffect = effect
        initWithEffect(musicEffect)
    }

    override fun updateMusicEffect(effect: MusicEffect) {
        // Keeps the loaded media and only refreshes the volume; putMusicEffect is the path that
        // reloads playUri.
        musicEffect = effect
        player.volume = effect.obtainVolume(player.currentPosition.toInt())
    }

    override fun updatePlayerPosition(positionMs: Int) {
        if (isVideoPlaying && !isEffectPlayed) {
            // Resumes when the video reaches the window start; ticks while already playing skip
            // this.
            if (!player.isPlaying && positionMs >= musicEffect.startOnTimelineMs) {
                player.playWhenReady = true
            }

            // Ends the effect at startOnTimelineMs + effectDurationMs, which is position 6000 for
            // values 2000 and 4000.
            if (player.isPlaying && positionMs >= musicEffect.startOnTimelineMs + musicEffect.effectDurationMs) {
                player.playWhenReady = false
                isEffectPlayed = true
            }

            player.volume = musicEffect.obtainVolume(positionMs)
        }
    }

    private fun initWithEffect(effect: MusicEffect) {
        val mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(effect.playUri))

        // Stopping first drops the old media before the new source is set, so putMusicEffect can
        // swap tracks on a live player.
        player.stop()

        player.setMediaSource(mediaSource)
        player.prepare()
        // The audio loops back to the source start if it runs out before the window ends.
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.setSeekParameters(SeekParameters.EXACT)

        // volume for the start of the timeline (position == 0)
        player.volume = effect.obtainVolume(0)

        // Parks the player paused at startOnSourceMs, ready for start or updatePlayerPosition to
        // begin playback.
        player.seekTo(effect.startOnSourceMs)
        player.playWhenReady = false

        isEffectPlayed = false
    }

    companion object {
        private const val LOG_TAG = "MusicEffectPlayer"
    }
}
