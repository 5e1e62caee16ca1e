/*
 * Plays a looping preview video on a SurfaceHolder with ExoPlayer and forwards first-frame and
 * error events to an optional callback. Position reporting is a self-rescheduling main-looper
 * task: requestPositionUpdates sets a flag and posts it, and the task then reports the position
 * and reposts itself every 30 ms until the flag is cleared. release ends that loop before stopping
 * the player.
 */
package com.fenriro.sdk.playback.internal.exoplayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.fenriro.sdk.core.domain.PreviewVideoPlayer
import com.fenriro.sdk.core.domain.PreviewVideoPlayerCallback
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.isNetworkUrl

internal class ExoPreviewVideoPlayer(context: Context) : PreviewVideoPlayer {

    /**
     * Buffers between 2 and 10 seconds ahead, and needs 1 second buffered to start or to resume
     * after a rebuffer.
     */
    private val loadControl: DefaultLoadControl = DefaultLoadControl.Builder()
        .setBufferDurationsMs(2_000, 10_000, 1_000, 1_000)
        .build()

    private val exoPlayer = ExoPlayer.Builder(context)
        .setLoadControl(loadControl)
        .build()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Volatile so that a write from the caller's thread is seen by the main-looper task.
     */
    @Volatile
    private var shouldRequestPositionUpdates = false
    private var callback: PreviewVideoPlayerCallback? = null

    override fun setCallack(callback: PreviewVideoPlayerCallback?) {
        this.callback = callback
    }

    override fun prepare(surfaceHolder: SurfaceHolder, uri: Uri) {
        // Events reach whichever callback is set when they fire, not the one that was set when
        // prepare ran.
        exoPlayer.addListener(object : Player.Listener {
            override fun onRenderedFirstFrame() {
                SdkLogger.debugInternal(TAG, "onRenderedFirstFrame")
                callback?.onFirstFrameReceived()
            }

            override fun onPlayerError(error: PlaybackException) {
                SdkLogger.warning(TAG, "onPlayerError ", error)
                callback?.onError(error)
            }
        })
        exoPlayer.setVideoSurfaceHolder(surfaceHolder)
        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL

        exoPlayer.prepare()
        // Network URIs go through a progressive source over the default HTTP data source; all
        // other URIs are set as a plain media item.
        if (uri.isNetworkUrl) {
            val mediaItem = MediaItem.fromUri(uri)
            exoPlayer.setMediaSource(getProgressiveMediaSource(mediaItem))
        } else {
            exoPlayer.setMediaItem(MediaItem.Builder().setUri(uri).build())
        }
    }

    private fun getProgressiveMediaSource(mediaItem: MediaItem): MediaSource =
        ProgressiveMediaSource.Factory(DefaultHttpDataSource.Factory()).createMediaSource(mediaItem)

    override fun isPlaying(): Boolean = exoPlayer.isPlaying

    override fun play() {
        SdkLogger.debugInternal(TAG, "play")
        exoPlayer.play()
    }

    override fun pause() {
        SdkLogger.debugInternal(TAG, "pause")
        exoPlayer.pause()
    }

    override fun release() {
        SdkLogger.debugInternal(TAG, "release")
        shouldRequestPositionUpdates = false
        // Clearing the flag and removing the pending task first keeps the poll from reading a
        // stopped or released player.
        handler.removeCallbacks(onPositionUpdate)
        exoPlayer.stop()
        exoPlayer.release()
    }

    override fun requestPositionUpdates(flag: Boolean) {
        shouldRequestPositionUpdates = flag
        handleRequestPositionUpdates()
    }

    private fun handleRequestPositionUpdates() {
        if (shouldRequestPositionUpdates) {
            // Removing before posting keeps at most one poll pending, so repeated requests don't
            // raise the update rate.
            handler.removeCallbacks(onPositionUpdate)
            handler.postDelayed(onPositionUpdate, DELAY_REQUEST_PLAYER_POSITION)
        }
    }

    private val onPositionUpdate = Runnable {
        // Rechecks the flag because it may have been cleared after the task was posted; when it is
        // false the loop ends without rescheduling.
        if (shouldRequestPositionUpdates) {
            val currentPosition = exoPlayer.currentPosition
            callback?.onPositionChanged(currentPosition)

            handleRequestPositionUpdates()
        }
    }

    private companion object {
        private const val TAG = "ExoPreviewVideoPlayer"
        private const val DELAY_REQUEST_PLAYER_POSITION = 30L
    }

}
