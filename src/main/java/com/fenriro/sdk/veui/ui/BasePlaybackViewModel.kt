/*
 * Owns one VideoPlayer taken from VideoPlayerProvider and tracks its play or pause state, last
 * reported position and an optional playback range. Subclasses get a size from prepareRenderSize,
 * pass it with a SurfaceHolder to initPlayer, and later hand the same holder to releasePlayer.
 * Position updates delivered to videoPlayerCallback are stored in playerPositionMs and
 * playerPositionFlow and restart playback once a set range end is reached. Viewport changes are
 * republished with the last position through screenViewportData, and play and pause post the new
 * state to playState unless told not to.
 */
package com.fenriro.sdk.veui.ui

import android.graphics.Bitmap
import android.util.Range
import android.util.Size
import android.view.SurfaceHolder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.gl.GlViewport
import com.fenriro.sdk.core.ui.BaseViewModel
import com.fenriro.sdk.playback.PlaybackError
import com.fenriro.sdk.playback.PlayerState
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.veui.ui.editing.VideoPlayerStateHelper
import kotlinx.coroutines.flow.MutableStateFlow

internal abstract class BasePlaybackViewModel(
    private val videoPlayerProvider: VideoPlayerProvider,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val mediaSizeResolver: MediaSizeResolver
) : BaseViewModel() {

    companion object {
        private const val TAG = "BasePlaybackViewModel"
    }

    /**
     * Null before initPlayer and after releasePlayer; the calls below use safe calls, so they do
     * nothing then.
     */
    protected var videoPlayer: VideoPlayer? = null

    /**
     * Current play or pause state for current [videoPlayer]
     */
    internal val playState = MutableLiveData(PlayState.PLAYING)

    /**
     * Last known position that reported by [videoPlayer]
     */
    protected val playerPositionFlow =
        MutableStateFlow<Int?>(null)
    /**
     * Starts at 0 and, unlike the flow, is never null, so range checks can read it directly; it is
     * written only by the callback and by resetPlayerPosition.
     */
    protected var playerPositionMs: Int = 0
        private set

    //play range, playback is limited to it when set
    private var playbackRange: Range<Int>? = null

    //callback for current player
    protected val videoPlayerCallback = object : VideoPlayer.Callback {
        // Error, range duration, play state and screenshot events fall through to the interface
        // defaults.
        override fun onVideoPlaybackError(e: PlaybackError) = super.onVideoPlaybackError(e)

        override fun onRangeDurationsMsUpdated(rangeDurationsMs: List<LongRange>) =
            super.onRangeDurationsMsUpdated(rangeDurationsMs)

        override fun onPlayStateChanged(state: PlayerState) {
            super.onPlayStateChanged(state)
        }

        override fun onScreenshotTaken(bmp: Bitmap) {
            super.onScreenshotTaken(bmp)
        }

        //saves and broadcasts the current player position, restarts playback at the range end
        override fun onVideoPositionChanged(positionMs: Int) {
            // Must be stored before play(), because play checks playerPositionMs: with range
            // 2000..5000 and position 5000, play seeks back to 2000 and resumes.
            playerPositionMs = positionMs
            playerPositionFlow.tryEmit(positionMs)
            if (checkPositionExceedsRange(positionMs)) {
                SdkLogger.debug(TAG, "Playback range limit!")
                play()
            }
        }

        override fun onViewportChanged(viewport: GlViewport) {
            super.onViewportChanged(viewport)
            // Uses postValue so the callback may run off the main thread; the position is 0 when
            // the flow holds null, for example right after resetPlayerPosition.
            _screenViewportData.postValue(
                VideoPlayerStateHelper.PlayerViewPortParams(
                    viewport, playerPositionFlow.value?.toLong() ?: 0L
                )
            )
        }
    }

    private val _screenViewportData =
        MutableLiveData<VideoPlayerStateHelper.PlayerViewPortParams>()

    /**
     * Emits player viewport changes together with the last known player position
     */
    val screenViewportData: LiveData<VideoPlayerStateHelper.PlayerViewPortParams> =
        _screenViewportData

    /**
     * Returns actual playback start position
     *
     * @return the position from which playback should be started
     */
    fun getPlaybackRangeStartPositionMs(): Int? = playbackRange?.lower

    /**
     * Play or pause video
     */
    fun togglePlay() {
        SdkLogger.debug(TAG, "Toggle play")
        // Any value other than PAUSED, including null, leads to pause; since playState starts as
        // PLAYING, the first toggle pauses.
        if (playState.value == PlayState.PAUSED) {
            play()
        } else {
            pause()
        }
    }

    protected fun initPlayer(surfaceHolder: SurfaceHolder, renderSize: Size) {
        SdkLogger.debugInternal(TAG, "Init player!")

        videoPlayer = videoPlayerProvider.getInstance(renderSize)

        // If the player is not prepared, no surface is attached and only an error is logged, but
        // videoPlayer stays assigned.
        if (videoPlayer!!.isPrepared()) {
            videoPlayer!!.setSurfaceHolder(surfaceHolder)
        } else {
            SdkLogger.error(TAG, "videoPlayer is not prepared")
        }
    }

    protected fun releasePlayer(holder: SurfaceHolder) {
        // The surface is detached and the instance handed back to the provider before it is
        // released, and the field is cleared so later calls do nothing.
        videoPlayer?.let {
            it.clearSurfaceHolder(holder)
            videoPlayerProvider.releaseInstance(it)
        }
        videoPlayer?.release(false)
        videoPlayer = null
    }

    protected fun play(updateState: Boolean = true) {
        SdkLogger.debugInternal(TAG, "Player [Play], updateState = $updateState")
        // Runs before play so that resuming at or past the range end starts again from the range
        // start; with updateState false, playState is left as it was.
        ensureRangeFromPosition()
        videoPlayer?.play(true)
        if (updateState) {
            playState.postValue(PlayState.PLAYING)
        }

    }

    fun pause(updateState: Boolean = true) {
        SdkLogger.debugInternal(TAG, "Player [Pause], updateState = $updateState")
        videoPlayer?.pause()
        if (updateState) {
            playState.postValue(PlayState.PAUSED)
        }
    }

    /**
     * Change music effects of the current player
     *
     * @param effects
     */
    protected fun setMusicEffects(effects: List<MusicEffect>) {
        videoPlayer?.setMusicEffects(effects)
    }

    fun setVideoVolume(volume: Float) {
        SdkLogger.debugInternal(TAG, "setVideoVolume = $volume")

        videoPlayer?.setVolume(volume)
    }

    /**
     * Prepares target video processing size.
     * Current implementation resolves size based on optimal editor resolution and aspect ratio.
     *
     * @return target processing size
     */
    protected fun prepareRenderSize(aspectRatio: AspectRatio): Size {
        val optimalSize = mediaResolutionProvider.provideOptimalEditorVideoSize()
        SdkLogger.debug(TAG, "Optimal render size = $optimalSize")

        return mediaSizeResolver.resolveSize(optimalSize, aspectRatio)
    }

    protected fun resetPlayerPosition() {
        SdkLogger.debugInternal(TAG, "resetPlayerPosition")

        // Retries until the swap to null succeeds, so the flow ends at null even if a position is
        // emitted at the same time.
        while (true) {
            val oldValue = playerPositionFlow.value
            if (playerPositionFlow.compareAndSet(oldValue, null)) {
                break
            }
        }
        playerPositionMs = 0
    }

    /**
     * Clear playback range of player
     */
    fun resetRange() {
        SdkLogger.debug(TAG, "resetRange")
        // With no range, checkPositionExceedsRange is always false, so playback stops looping.
        playbackRange = null
    }

    /**
     * Play part of video, currently presented by 2 seek positions
     *
     * @param fromMs
     * @param toMs
     */
    protected fun playRange(fromMs: Int, toMs: Int) {
        // android.util.Range throws IllegalArgumentException when fromMs is greater than toMs.
        playbackRange = Range(fromMs, toMs)
        SdkLogger.debug(TAG, "playRange = $playbackRange")

        // Pauses and seeks before play; play then checks the last stored position, and if that is
        // already at or past toMs it seeks to fromMs again.
        videoPlayer?.pause()
        videoPlayer?.seekTo(fromMs, true)
        play()
    }

    private fun ensureRangeFromPosition() {
        //restart from the range start once its end has been reached
        if (checkPositionExceedsRange(playerPositionMs)) {
            val newPosition = playbackRange?.lower ?: 0
            SdkLogger.debugInternal(TAG, "ensureRangeFromPosition = $newPosition")
            videoPlayer?.seekTo(newPosition, true)
        }
    }

    /**
     * Only the upper bound is checked and it counts as reached: with range 2000..5000, position
     * 1000 plays on and position 5000 is over; with no range the result is false.
     */
    private fun checkPositionExceedsRange(position: Int) =
        playbackRange?.let {
            position >= it.upper
        } ?: false
}
