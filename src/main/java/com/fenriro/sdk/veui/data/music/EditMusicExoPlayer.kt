package com.fenriro.sdk.veui.data.music

import android.content.Context
import android.util.Range

import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory

import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.ve.effects.music.obtainVolume
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.music.EditMusicPlayer

import java.io.IOException

import kotlin.math.roundToLong
import kotlin.ranges.LongRange

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class EditMusicExoPlayer(
    val context: Context,
    private val audioDurationExtractor: DurationExtractor
) : EditMusicPlayer {

    companion object {
        private const val TAG = "EditMusicExoPlayer"

        // Tolerance in ms below the start of the playback range that is still treated as inside the range.
        private const val SEEK_ACCURACY = 100L
    }

    /**
     * Null before setSource and after release; every player call is null-safe.
     */
    private var player: ExoPlayer? = null
    private var fadeEffect: FadeEffect = FadeEffect.EMPTY
    private var maxVolume: Float = 0f
    private var trackDuration: Long = 0
    private var playbackRange: LongRange = 0L..0L
    private var repeatJob: Job? = null

    override fun setSource(context: Context, musicEffect: EditorMusicEffect) {
        val dataSourceFactory: DataSource.Factory = DefaultDataSource.Factory(context)
        val extractorsFactory = DefaultExtractorsFactory().apply {
            // Allows seeking in constant-bitrate files that have no seek index.
            setConstantBitrateSeekingEnabled(true)
        }
        val audioSource = ProgressiveMediaSource
            .Factory(dataSourceFactory, extractorsFactory)
            .createMediaSource(
                MediaItem.fromUri(musicEffect.playUri)
            )
        player = ExoPlayer.Builder(context).build().apply {
            setMediaSource(audioSource)
            prepare()
        }
        maxVolume = musicEffect.volume

        // The effect's duration wins when positive; otherwise it is read from the file.
        trackDuration = when {
            musicEffect.sourceDurationMs > 0 -> musicEffect.sourceDurationMs
            else -> try {
                audioDurationExtractor.extractDurationMilliSec(context, musicEffect.playUri)
            } catch (e: IllegalArgumentException) {
                SdkLogger.warning(TAG, "setSource: cannot extract duration", e)
                // If extraction fails, duration is 0, so seekTo and setRange both map to position
                // 0.
                0
            } catch (e: IOException) {
                SdkLogger.warning(TAG, "setSource: cannot extract duration", e)
                0
            }
        }
        // The whole track plays until setRange narrows it.
        playbackRange = 0..trackDuration
    }

    override fun isPlaying(): Boolean = player?.isPlaying ?: false

    override fun start() {
        player?.playWhenReady = true
    }

    override fun pause() {
        player?.playWhenReady = false
    }

    override fun release() {
        player?.apply {
            stop()
            clearMediaItems()
            release()
        }
        player = null
    }

    override fun seekTo(progressPos: Int) {
        // progressPos is a percent; with a 200000 ms track, 25 seeks to 50000 ms.
        player?.seekTo(progressPos * trackDuration / 100)
    }

    override fun requestCurrentPositionUpdates(frequency: Long, tick: (Long) -> Unit) {
        // Each call cancels the earlier loop before it launches a new one and stores it in
        // repeatJob.
        repeatJob?.cancel()
        repeatJob = CoroutineScope(Dispatchers.IO).launch {
            // The loop stops after removeCurrentPositionUpdates cancels the job.
            while (coroutineContext[Job]?.isCancelled == false && isActive) {
                player?.run {
                    // Player state is read and changed on the main thread; the loop itself only
                    // waits.
                    launch(Dispatchers.Main) {
                        currentPosition.run {
                            when {
                                // A position up to SEEK_ACCURACY ms before the range start counts
                                // as inside, so a slightly early seek does not loop again.
                                this < playbackRange.last && this >= playbackRange.first - SEEK_ACCURACY ->
                                    this

                                else -> {
                                    // At or past the range end, or well before its start, playback
                                    // jumps back to the range start, looping the range.
                                    player?.seekTo(playbackRange.first)
                                    playbackRange.first
                                }
                            }
                        }.let { pos ->
                            player?.volume = playbackRange.obtainVolume(maxVolume, fadeEffect, pos.toInt())
                            tick(pos)
                        }
                    }
                    // While player is null, delay is skipped and the loop spins without pausing.
                    delay(frequency)
                }
            }
        }
    }

    override fun removeCurrentPositionUpdates() {
        repeatJob?.cancel()
    }

    /**
     * Set a new volume level, which should be played by audio player. Volume played against the fade effect setup.
     * @param volume - new audio level volume.
     */
    override fun setVolume(volume: Float) {
        // Set the maximum volume  level avalible for the current player. Final volume level represented to any
        // consumer as a product of the volume and fade effect.
        maxVolume = volume
    }

    /**
     * Crop audio to the defined range.
     *
     * @param [range] represented as ranges of each handler respectively in percents [0..100]. Where 0 - starting position of player, 100 - end
     */
    override fun setRange(range: Range<Float>) {
        // With a 200000 ms track, range 10..50 gives 20000..100000 ms.
        playbackRange =
            LongRange(correlatePosition(range.lower, trackDuration).roundToLong(),
                correlatePosition(range.upper, trackDuration).roundToLong())
    }

    /**
     * Apply fade effect to the playback audio.
     */
    override fun applyFade(fadeEffect: FadeEffect) {
        // Takes effect on the next position tick, not immediately.
        this.fadeEffect = fadeEffect
    }
}

// Conver progress position in percents to the track duration
private fun correlatePosition(progress: Float, duration: Long) = progress * duration / 100F
