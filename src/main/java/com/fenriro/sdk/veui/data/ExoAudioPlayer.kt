/*
 * Wraps an ExoPlayer as the SDK's AudioPlayer, creating it lazily on the first prepareTrack and
 * releasing it on release. Every player call is wrapped in doInPlayerScope, which posts it as a
 * coroutine on a main-thread scope, so calls run later in the order they were made. A polling job
 * on the IO dispatcher checks the playhead about every 33 ms. On each tick it loops the current
 * playback range and reports position changes to the listener on the main thread.
 */
package com.fenriro.sdk.veui.data

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.ext.SdkLogger
import kotlin.ranges.LongRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class ExoAudioPlayer(
    private val context: Context,
) : AudioPlayer {

    private var player: ExoPlayer? = null
    private var playerScope: CoroutineScope? = MainScope()

    /**
     * Built once on first use and reused for every track; constant-bitrate seeking lets files
     * without a seek index still be sought.
     */
    private val extractorFactory by lazy(LazyThreadSafetyMode.NONE) {
        ProgressiveMediaSource.Factory(
            DefaultDataSource.Factory(context),
            DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
        )
    }

    /**
     * Reads playWhenReady rather than the playback state, so a buffering player that will resume
     * still counts as playing.
     */
    override fun isPlaying(): Boolean = player?.playWhenReady == true

    private var positionUpdateJob: Job? = null
    private var positionUpdateListener: ((position: Long) -> Unit)? = null
    /**
     * Last position reported to the listener; a callback fires only when the position differs from
     * this.
     */
    private var lastPlaybackPosition: Long = 0L
    /**
     * Set by playRangeInLoop and cleared by reset; while set, the poll loop seeks back to its
     * start.
     */
    private var playbackRange: LongRange? = null

    private fun startUpdateJob() {
        // The loop body runs as a separate main-scope coroutine on each tick, so player access
        // stays on the main thread and the IO coroutine only paces the ticks.
        positionUpdateJob = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
            while (isActive) {
                doInPlayerScope {
                    val exoPlayer = player ?: return@doInPlayerScope

                    playbackRange?.let {
                        // With range 1000..5000, the first tick that sees a position at or past
                        // 5000 seeks back to 1000.
                        if (exoPlayer.currentPosition >= it.last) {
                            exoPlayer.seekTo(it.first)
                        }
                    }

                    if (lastPlaybackPosition != exoPlayer.currentPosition) {
                        lastPlaybackPosition = exoPlayer.currentPosition
                        positionUpdateListener?.let { callback ->
                            // run in main thread
                            launch(Dispatchers.Main) {
                                callback.invoke(exoPlayer.currentPosition)
                            }
                        }
                    }
                }
                delay(POSITION_UPDATE_DELAY_MS) // emulate 30 FPS
            }
        }
        positionUpdateJob?.start()
    }

    override fun prepareTrack(uri: Uri) {
        SdkLogger.debug(TAG, "prepareTrack - ${uri.path}")
        doInPlayerScope {
            val newMediaSource = extractorFactory.createMediaSource(MediaItem.fromUri(uri))

            // An existing player is reused: the new source replaces the old one with its position
            // reset, and the player is prepared again.
            player?.also {
                it.setMediaSource(newMediaSource, true)
                it.seekTo(0L)
                it.prepare()
            } ?: run {
                player = ExoPlayer.Builder(context)
                    .build()
                    .also {
                        it.prepare()
                        it.setMediaSource(newMediaSource, true)
                    }
            }
        }
    }

    override fun setVolume(trackVolume: Float) {
        doInPlayerScope {
            player?.also { it.volume = trackVolume }
        }
    }

    override fun reset(stop: Boolean) {
        SdkLogger.debug(TAG, "reset(stop=$stop)")
        doInPlayerScope {
            player?.also {
                if (stop) it.stop() else it.pause()
                it.clearMediaItems()
            }
        }
        // Cleared at once on the calling thread, while the stop and clear run later on the main
        // scope.
        playbackRange = null
    }

    override fun play(repeat: Boolean, fromMs: Long) {
        SdkLogger.debug(TAG, "play")
        doInPlayerScope {
            player?.also {
                it.repeatMode = if (repeat) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
                it.seekTo(fromMs)
                it.play()
            }
        }
    }

    override fun playRangeInLoop(fromMs: Long, toMs: Long) {
        SdkLogger.debug(TAG, "play")
        // A toMs of zero or less leaves any earlier range in place, so the loop then relies on
        // repeat mode alone.
        if (toMs > 0) playbackRange = fromMs..toMs

        doInPlayerScope {
            player?.apply {
                repeatMode = Player.REPEAT_MODE_ALL
                seekTo(fromMs)
                play()
            }
        }

        // Starts polling only if no loop is running, so repeated range calls do not stack jobs.
        if (positionUpdateJob?.isActive == true) {
            return
        }
        startUpdateJob()
    }

    override fun pause() {
        SdkLogger.debug(TAG, "pause")
        doInPlayerScope {
            player?.pause()
        }
    }

    override fun repeat(flag: Boolean) {
        doInPlayerScope {
            player?.repeatMode = if (flag) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
        }
    }

    override fun seekTo(positionMs: Long) {
        doInPlayerScope {
            player?.seekTo(positionMs)
        }
    }

    override fun setSpeed(speed: Float) {
        doInPlayerScope {
            player?.also {
                it.playbackParameters = PlaybackParameters(speed)
            }
        }
    }

    override fun hasTrack(): Boolean {
        // Read directly, not through the player scope, so it does not reflect queued prepare or
        // reset calls.
        return player?.let { it.playbackState != Player.STATE_IDLE } ?: false
    }

    override fun release() {
        SdkLogger.debug(TAG, "release")
        doInPlayerScope {
            removePositionUpdateListener()
            positionUpdateJob?.cancel()
            positionUpdateJob = null

            player?.release()
            player = null
            // cancel all running coroutines
            playerScope?.cancel()
            playerScope = null
        }
    }

    override fun setPositionUpdateListener(listener: (position: Long) -> Unit) {
        positionUpdateListener = listener
        // Each call cancels the previous polling loop and starts a new one.
        positionUpdateJob?.cancel()
        startUpdateJob()
    }

    override fun removePositionUpdateListener() {
        positionUpdateListener = null
    }

    private fun doInPlayerScope(block: () -> Unit) {
        // Recreates the scope after release, so calls made after release still run, but they see a
        // null player.
        if (playerScope == null) {
            playerScope = MainScope()
        }
        playerScope?.launch {
            block()
        }
    }

    companion object {
        private const val TAG = "ExoAudioPlayer"
        private const val POSITION_UPDATE_DELAY_MS = 33L // 30 FPS
    }
}
