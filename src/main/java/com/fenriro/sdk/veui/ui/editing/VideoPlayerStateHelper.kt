/*
 * Wraps one VideoPlayer obtained from a provider and exposes its state to an editing screen: the
 * position as a StateFlow, and the playing flag and viewport as LiveData. prepare must run first,
 * because proceedIfPrepared only lets effects, volume, ranges, surface and play reach a player
 * that is prepared, and otherwise posts playing = false. Position callbacks go first to
 * onPositionChangedInBackground and then to the main thread through positionHandler, which also
 * enforces the optional range set by playRange. release returns the player to the provider and
 * drops the reference, so the next prepare gets a new instance.
 */
package com.fenriro.sdk.veui.ui.editing

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Range
import android.util.Size
import android.view.SurfaceHolder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.gl.GlViewport
import com.fenriro.sdk.playback.PlaybackError
import com.fenriro.sdk.playback.PlayerState
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.veui.ext.printDebugPretty
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.ranges.LongRange

class VideoPlayerStateHelper(
    private val videoPlayerProvider: VideoPlayerProvider,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val mediaSizeResolver: MediaSizeResolver,
) {
    companion object {
        /**
         * Subtracted from the range end in playRange so playback stops slightly early;
         * playRange(1000, 3000) gives the range [1000, 2880].
         */
        private const val PLAYBACK_FRAMES_MS = 120
        private const val TAG = "VEV2PlayerStateHelper"
    }

    private var videoPlayer: VideoPlayer? = null

    /**
     * Bounds are inclusive, as Range.contains checks both ends. Null means no limit. playRange
     * sets it and resetRange clears it.
     */
    private var playbackRange: Range<Int>? = null


    private var repeatPlaybackRange = false
    /**
     * Last position reported by the player callback. play compares it with the range's upper bound
     * to decide whether to rewind.
     */
    private var playerPositionMs = 0

    /**
     * Called on whatever thread delivers onVideoPositionChanged, before the hop to the main
     * thread.
     */
    var onPositionChangedInBackground: (Int) -> Unit = {}

    /**
     * msg.arg1 carries the position in ms. Outside the range, play(repeatPlaybackRange) is called:
     * with repeat false it pauses, and with repeat true, play(true) seeks back to the lower bound
     * (the position is past upper) and keeps playing, which loops the range.
     */
    private val positionHandler = Handler(Looper.getMainLooper()) { msg ->
        val videoPositionMs = msg.arg1.toLong()
        val playbackRangeToCompare = playbackRange
        if (playbackRangeToCompare != null) {
            if (!playbackRangeToCompare.contains(videoPositionMs.toInt())) {
                SdkLogger.debug(TAG, "Playback limit! Pause")
                play(repeatPlaybackRange)
            }
        }

        // Emitted even when the position fell outside the range.
        _positionFlow.tryEmit(videoPositionMs)
        true
    }

    private val _positionFlow = MutableStateFlow(0L)
    val positionFlow: StateFlow<Long>
        get() = _positionFlow

    private val _playingData = MutableLiveData(false)
    val playingData: LiveData<Boolean>
        get() = _playingData

    private val _screenViewportData = MutableLiveData<PlayerViewPortParams>()
    val screenViewportData: LiveData<PlayerViewPortParams>
        get() = _screenViewportData

    /**
     * Pairs a viewport with the last main-thread position at the moment the viewport changed.
     */
    data class PlayerViewPortParams(val viewPort: GlViewport?, val playerPositionMs: Long)

    private val playerCallback = object : VideoPlayer.Callback {
        override fun onPlayStateChanged(state: PlayerState) {
            super.onPlayStateChanged(state)
            if (state === PlayerState.FINISHED) {
                SdkLogger.debug(TAG, "Video playback finished")
                // postValue works from any thread, and the value is applied later on the main
                // thread.
                _playingData.postValue(false)
            }
        }

        override fun onVideoPositionChanged(positionMs: Int) {
            playerPositionMs = positionMs

            onPositionChangedInBackground(positionMs)
            // We have handler to receive updates from player in main thread
            positionHandler.apply {
                //clear any pending messages
                removeCallbacksAndMessages(null)
                sendMessage(obtainMessage(0, positionMs, 0))
            }
        }

        override fun onVideoPlaybackError(error: PlaybackError) {
            SdkLogger.warning(TAG, "Playback error: $error")
        }

        override fun onViewportChanged(viewport: GlViewport) {
            _screenViewportData.postValue(
                PlayerViewPortParams(
                    viewport,
                    positionFlow.value
                )
            )
        }

        override fun onScreenshotTaken(bitmap: Bitmap) {
            super.onScreenshotTaken(bitmap)
        }

        override fun onRangeDurationsMsUpdated(rangeDurationsMsList: List<LongRange>) {
            super.onRangeDurationsMsUpdated(rangeDurationsMsList)
        }
    }

    fun setEffects(effects: Effects) {
        SdkLogger.debug(TAG, "setEffects = ${effects.printDebugPretty()}")
        proceedIfPrepared { player ->
            player.setEffects(effects)
        }
    }

    /**
     * This call and updateMusicEffect only check for null and skip the prepared check, so they
     * never change playingData.
     */
    fun setMusicEffects(musicEffects: List<MusicEffect>) {
        SdkLogger.debug(TAG, "setMusicEffects, count = ${musicEffects.size}")
        videoPlayer?.setMusicEffects(musicEffects)
    }

    fun updateMusicEffect(musicEffect: MusicEffect) {
        SdkLogger.debug(TAG, "updateMusicEffect = $musicEffect")
        videoPlayer?.updateMusicEffect(musicEffect)
    }

    fun prepare(
        surfaceHolder: SurfaceHolder,
        aspectSettings: AspectSettings?
    ) {
        // Reuses the current player. The provider is asked only on the first call or after
        // release, and it gets a fixed 9:16 render size.
        val player = videoPlayer ?: videoPlayerProvider.getInstance(
            provideRenderSize()
        ).also {
            videoPlayer = it
        }

        // An unprepared player is still kept in videoPlayer, but no surface or callback is
        // attached.
        if (player.isPrepared()) {
            SdkLogger.debug(TAG, "Player prepared")

            player.apply {
                setSurfaceHolder(surfaceHolder)
                setCallback(playerCallback)
            }
            aspectSettings?.let(::applyAspectSettings)

            // The preview starts muted on every successful prepare.
            setVideoVolume(0f)
        } else {
            SdkLogger.warning(TAG, "Cannot prepare state: Player is not prepared")
        }
    }

    fun applyAspectSettings(settings: AspectSettings) {
        SdkLogger.debug(TAG, "Apply settings = $settings")
        // Pauses before resizing, but playingData is left as it was.
        videoPlayer?.pause()
        val videoRes = mediaResolutionProvider.provideOptimalTrimmerVideoSize()
        val size = mediaSizeResolver.resolveSize(videoRes, settings.aspectRatio)
        videoPlayer?.setVideoSize(size)
    }

    fun setSurface(surfaceHolder: SurfaceHolder) {
        proceedIfPrepared { player ->
            player.setSurfaceHolder(surfaceHolder)
        }
    }

    fun setVideoVolume(volume: Float) {
        SdkLogger.debug(TAG, "setVideoVolume = $volume")
        proceedIfPrepared { player ->
            player.setVolume(volume)
        }
    }

    fun setVideoRanges(newRanges: List<VideoRecordRange>, seekPositionMs: Int) {
        SdkLogger.debug(TAG, "setVideoRanges count = ${newRanges.size}, seekPositionMs = $seekPositionMs")
        proceedIfPrepared { player ->
            player.setVideoRanges(newRanges, seekPositionMs)
        }
    }

    /**
     * The range is read before the block runs. A rewind to the lower bound happens only when the
     * position is at or past upper, so positions below lower are not moved. playingData gets
     * newState only if the player is prepared.
     */
    fun play(newState: Boolean, repeat: Boolean = false) {
        val rangeToCompare = playbackRange
        proceedIfPrepared { player ->
            if (newState) {
                if (rangeToCompare != null) {
                    if (playerPositionMs >= rangeToCompare.upper) {
                        videoPlayer?.seekTo(rangeToCompare.lower, true)
                    }
                }
                videoPlayer?.play(repeat)
            } else {
                player.pause()
            }
            _playingData.postValue(newState)
        }
    }

    fun playRange(fromMs: Long, toMs: Long, repeat: Boolean = false) {
        // maxOf keeps upper >= lower, which Range requires, since it throws otherwise. For
        // playRange(1000, 1050), 1050 - 120 = 930 is raised to 1000. Long values are narrowed with
        // toInt.
        playbackRange = Range(fromMs.toInt(), maxOf(fromMs.toInt(), toMs.toInt() - PLAYBACK_FRAMES_MS))        // Subtract a few frames
        repeatPlaybackRange = repeat
        SdkLogger.debug(TAG, "playRange = $playbackRange, repeat = $repeatPlaybackRange")

        videoPlayer?.pause()
        videoPlayer?.seekTo(fromMs.toInt(), true)
        // The player's own repeat stays off, because looping is driven by positionHandler through
        // repeatPlaybackRange.
        play(true, false)
    }

    fun resetRange() {
        SdkLogger.debug(TAG, "resetRange")
        // Only lifts the limit. Playback and position are untouched.
        playbackRange = null
    }

    fun release(holder: SurfaceHolder) {
        SdkLogger.debugInternal(TAG, "release: player = $videoPlayer")
        // The surface is detached before the instance is handed back to the provider.
        videoPlayer?.clearSurfaceHolder(holder)
        videoPlayer?.let(videoPlayerProvider::releaseInstance)
        videoPlayer = null
    }

    fun togglePlay(repeat: Boolean = false) {
        // A null LiveData value counts as not playing.
        play(_playingData.value != true, repeat)
    }

    fun setTimelinePosition(totalPositionMs: Long, pause: Boolean) {

        // The seek happens either way. The pause goes through play so playingData is updated.
        seekToPosition(totalPositionMs.toInt())
        if (pause) {
            play(false, false)
        }
    }

    fun seekToPosition(timelinePosMs: Int) {
        videoPlayer?.seekTo(timelinePosMs, true)
    }

    private fun provideRenderSize(): Size {
        val videoResolution = mediaResolutionProvider.provideOptimalTrimmerVideoSize()
        // The aspect ratio is always 9:16 here. applyAspectSettings later changes the video size
        // for other aspects.
        return mediaSizeResolver.resolveSize(videoResolution, EditorAspectSettings._9_16.aspectRatio)
    }

    /**
     * Calls passed [block] only if videoPlayer is not null and it is prepared.
     * Otherwise sets _playingData to false value and logs a warning
     */
    private fun proceedIfPrepared(block: (player: VideoPlayer) -> Unit) {
        // The local copy lets the null and prepared checks apply to one reference even if
        // videoPlayer is reassigned.
        val player = videoPlayer
        if (player != null && player.isPrepared()) {
            block.invoke(player)
        } else {
            _playingData.postValue(false)
            SdkLogger.warning(TAG, "Cannot interact with player: not prepared!")
        }
    }
}
