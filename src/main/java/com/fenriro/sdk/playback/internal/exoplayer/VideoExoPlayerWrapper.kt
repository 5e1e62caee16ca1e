/*
 * Plays an edited sequence of clipped video ranges through ExoPlayer into an OpenGL external
 * texture, and keeps the music and additional-audio players aligned with the video timeline. init
 * creates the texture, its SurfaceTexture and Surface, and the player, so it must run before
 * putVideoRanges. putVideoRanges builds the playlist and registers the frame callback. After that,
 * each decoded frame goes through onSurfaceFrameAvailable, which builds an RGB frame with cached
 * DecodeParams, re-evaluates speed effects and hands the frame to the video listener. Absolute
 * timeline positions are rebuilt from the current item index plus the durations of the earlier
 * ranges.
 */
package com.fenriro.sdk.playback.internal.exoplayer

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.util.Size
import android.view.Surface
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.source.ConcatenatingMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.playback.PlayerState
import com.fenriro.sdk.playback.internal.PlayerAudioFrameListener
import com.fenriro.sdk.playback.internal.PlayerVideoFrameListener
import com.fenriro.sdk.playback.internal.PlayerWrapper
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.domain.debugPrettyForm
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.media.DecodeParams
import java.io.IOException
import kotlin.math.min
import kotlin.ranges.LongRange

/**
 * Takes audio and video from a single ExoPlayer. Music and per-range extra audio play on two
 * separate MusicEffectChoreographer instances, which the video player's position drives.
 */
internal class VideoExoPlayerWrapper(
    private val context: Context,
    private val durationHelper: DurationHelper,
) : PlayerWrapper {

    companion object {
        const val TAG = "ExoPlayerImpl"
    }

    /**
     * Null before init and after release; every public method uses null-safe calls, so calls made
     * outside that window do nothing.
     */
    private var videoPlayer: ExoPlayer? = null
    private var musicPlayer: MusicEffectChoreographer? = null
    private var additionalAudioSourcesPlayer: MusicEffectChoreographer? = null

    /**
     * GL external texture name that backs surfaceTexture; it is recreated on each init and deleted
     * on release.
     */
    private var tex: Int = 0
    private var videoSurface: Surface? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var playerFrameListener: PlayerVideoFrameListener? = null
    private var listener: PlayerWrapper.Listener? = null

    private val videoRanges: MutableList<VideoRecordRange> = mutableListOf()
    private val musicEffects: MutableList<MusicEffect> = mutableListOf()

    private var currentWindow: Int = C.INDEX_UNSET
    private var videoVolume: Float = 0.0f
    private var isVideoPlaying: Boolean = false
    /**
     * Allows exactly one automatic re-prepare after a playback error; it is cleared when the
     * player reaches READY or a new playlist is set.
     */
    private var retriedAfterError: Boolean = false
    /**
     * Buffer size for the SurfaceTexture; init applies it to each new texture, and setDrawSize
     * also feeds it to DecodeParams.
     */
    private var drawSize: Size = Size(720, 1280)

    /**
     * Cache of DecodeParams per media id, so the MediaExtractor probe in getMediaFormat runs once
     * per media rather than once per frame.
     */
    private val decodeParamsMap: MutableMap<ParcelUuid, DecodeParams> = mutableMapOf()

    /**
     * Speed most recently pushed to the players; applySpeed compares new values against it to
     * avoid redundant updates.
     */
    private var playerSpeed: Float = 1.0f
    private var isSpeedEffectsEnabled: Boolean = true
    private var speedEffects: Iterable<SpeedTimedEffect> = emptyList()

    /**
     * Runs on the Looper thread given in putVideoRanges. updateTexImage latches the new frame into
     * tex before it is wrapped.
     */
    private val onSurfaceFrameAvailable: SurfaceTexture.OnFrameAvailableListener =
        SurfaceTexture.OnFrameAvailableListener { st ->
            st.updateTexImage()
            // Building the frame throws when there is no current range or no cached DecodeParams;
            // the listener then receives null instead of the exception escaping the callback.
            val frame: PlayerVideoFrameListener.Frame? = try {
                PlayerVideoFrameListener.Frame.Rgb(tex, getDecodeParams())
            } catch (e: RuntimeException) {
                SdkLogger.error(TAG, "Cannot create frame!", e)
                null
            }
            // Speed is re-checked on every frame, so speed effects switch at frame granularity as
            // playback crosses their bounds.
            applySpeed()
            playerFrameListener?.onVideoFrameReceived(frame)
        }

    /**
     * Throws IllegalArgumentException when an audio listener is passed. Calling init again tears
     * down the previous player, surface and texture before rebuilding them.
     */
    override fun init(
        videoListener: PlayerVideoFrameListener,
        audioListener: PlayerAudioFrameListener?
    ) {
        SdkLogger.debug(TAG, "init")
        require(audioListener == null) { "Audio listener is not supported" }
        playerFrameListener = videoListener

        videoPlayer?.release()
        surfaceTexture?.release()
        videoSurface?.release()
        BnBGLUtils.deleteTextures(tex)

        // Order matters: the texture must exist before its SurfaceTexture, and videoSurface must
        // exist before buildExoPlayer attaches it to the player.
        tex = BnBGLUtils.createExternalTextureObject()
        surfaceTexture = SurfaceTexture(tex).apply {
            setDefaultBufferSize(drawSize.width, drawSize.height)
        }

        videoSurface = Surface(surfaceTexture)
        videoPlayer = buildExoPlayer()
    }

    /**
     * Translates ExoPlayer events into PlayerWrapper.Listener states and errors, and keeps the
     * audio players in step with looping and ending.
     */
    private val playerListener = object : Player.Listener {

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            // Playback wrapped around to the first item: restart the audio players to keep them in sync
            if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                val currentItemIndex = newPosition.mediaItemIndex
                if (currentItemIndex == 0) {
                    musicPlayer?.restart()
                    additionalAudioSourcesPlayer?.restart()
                }
            }
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            super.onTimelineChanged(timeline, reason)
        }

        override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {
            super.onPlaylistMetadataChanged(mediaMetadata)
            SdkLogger.debug(TAG, "onPlaylistMetadataChanged = $mediaMetadata")
        }

        override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
            super.onTrackSelectionParametersChanged(parameters)
            SdkLogger.debug(TAG, "onTrackSelectionParametersChanged")
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            super.onPlayWhenReadyChanged(playWhenReady, reason)
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            SdkLogger.debug(TAG, "onIsPlayingChanged = $isPlaying")
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            super.onRepeatModeChanged(repeatMode)
            SdkLogger.debug(TAG, "onRepeatModeChanged = $repeatMode")
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // With REPEAT_MODE_OFF the video can end; the audio players are stopped so they do not
            // play on alone.
            if (playbackState == Player.STATE_ENDED) {
                musicPlayer?.stop()
                additionalAudioSourcesPlayer?.stop()
            }

            if (playbackState == Player.STATE_READY) {
                retriedAfterError = false
            }
            // IDLE produces no callback. READY is reported as PLAYING whether or not playWhenReady
            // is set, and unknown values fall back to LOADING.
            val state: PlayerState? = when (playbackState) {
                Player.STATE_IDLE -> null
                Player.STATE_BUFFERING -> PlayerState.LOADING
                Player.STATE_READY -> PlayerState.PLAYING
                Player.STATE_ENDED -> PlayerState.FINISHED
                else -> PlayerState.LOADING
            }
            if (state != null) {
                listener?.onStateChanged(state)
            }
        }

        override fun onPlayerErrorChanged(error: PlaybackException?) {
            super.onPlayerErrorChanged(error)
        }

        // The error is reported first. The player is then prepared again at most once until it
        // next reaches READY, which prevents an endless retry loop on a persistent error.
        override fun onPlayerError(error: PlaybackException) {
            listener?.onError(error.mapToPlaybackError())
            // After reporting the error the player is prepared again once, until playback next
            // becomes ready, so it can retry from the failed state instead of staying idle.
            if (!retriedAfterError) {
                retriedAfterError = true
                videoPlayer?.prepare()
            }
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            super.onPlaybackParametersChanged(playbackParameters)
        }

        override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
            super.onSeekBackIncrementChanged(seekBackIncrementMs)
            SdkLogger.debug(TAG, "onSeekBackIncrementChanged = $seekBackIncrementMs")
        }

        override fun onVolumeChanged(volume: Float) {
            super.onVolumeChanged(volume)
            SdkLogger.debug(TAG, "onVolumeChanged = $volume")
        }

        override fun onSurfaceSizeChanged(width: Int, height: Int) {
            super.onSurfaceSizeChanged(width, height)
            SdkLogger.debug(TAG, "onSurfaceSizeChanged = $width x $height")
        }
    }

    /**
     * Creates a player with decoder fallback enabled, so that a failing decoder can be replaced by
     * another one.
     */
    private fun buildExoPlayer(): ExoPlayer {
        val trackSelector = DefaultTrackSelector(
            context,
            AdaptiveTrackSelection.Factory()
        )
        val renderersFactory = DefaultRenderersFactory(context).apply {
            setEnableDecoderFallback(true)
        }
        // Playback starts once 3 s is buffered, both initially and after a rebuffer. The player
        // keeps 5 to 180 s ahead and 3 s behind for short backward seeks; time thresholds take
        // priority over byte size.
        val loadControl: LoadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                5_000, // minBufferMs
                180_000, // maxBufferMs
                3_000, // bufferForPlaybackMs
                3_000 // bufferForPlaybackAfterRebufferMs
            )
            .setBackBuffer(
                3_000, false
            )
            .setPrioritizeTimeOverSizeThresholds(true).build()
        return ExoPlayer.Builder(context, renderersFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build().apply {
                // Prepared with an empty playlist; putVideoRanges later sets the real source and
                // prepares again. Volume and playWhenReady come from the stored fields, so a
                // rebuilt player keeps the earlier settings.
                prepare()
                repeatMode = Player.REPEAT_MODE_ALL
                setVideoSurface(videoSurface)
                volume = videoVolume
                addListener(playerListener)
                playWhenReady = isVideoPlaying
                seekTo(0L)
            }
    }

    override fun setListener(listener: PlayerWrapper.Listener) {
        this.listener = listener
    }

    /**
     * Returns the play ranges as [playFromMs, playToMs] pairs, or an empty list when init has not
     * run. Speed resets to 1x because the new ranges may not match the earlier speed effects.
     */
    override fun putVideoRanges(
        newVideoRanges: List<VideoRecordRange>,
        seekPosition: TimeBundle?
    ): List<LongRange> {
        SdkLogger.debug(
            TAG,
            "putVideoRanges, count = ${newVideoRanges.size}, seekPosition = $seekPosition, isVideoPlaying = $isVideoPlaying"
        )
        SdkLogger.debugInternal(TAG, newVideoRanges.debugPrettyForm())
        val player = videoPlayer
        if (player == null) {
            SdkLogger.debug(TAG, "Player is not prepared!")
            return emptyList()
        }
        playerSpeed = 1.0f
        player.setPlaybackParameters(PlaybackParameters(playerSpeed))
        durationHelper.setVideoRanges(newVideoRanges)

        // Must be called on a Looper thread, because requireNotNull throws otherwise; frame
        // callbacks are then delivered on that thread.
        surfaceTexture?.setOnFrameAvailableListener(onSurfaceFrameAvailable, Handler(requireNotNull(Looper.myLooper())))

        videoRanges.clear()
        videoRanges.addAll(newVideoRanges)

        // true if playerPosition >= newVideoDuration
        val resetPosition = getCurrentPlayerPosition() >= newVideoRanges.calculateDuration()
        player.setMediaSource(prepareMediaSource(newVideoRanges), resetPosition)
        retriedAfterError = false
        player.prepare()
        player.playWhenReady = isVideoPlaying
        setupAdditionalAudioSources()
        // Music is restarted from the absolute position only when the player is actually playing
        // at this point.
        if (player.isPlaying) {
            musicPlayer?.start(getCurrentPlayerPosition())
        }

        if (seekPosition != null) {
            seekTo(seekPosition, false)
        }
        return newVideoRanges.map { LongRange(it.playFromMs, it.playToMs) }
    }

    /**
     * Reuses the existing music choreographer when there is one and creates it otherwise. Playback
     * starts only when there are effects and the video is in playing mode.
     */
    override fun setMusicEffects(effects: List<MusicEffect>) {
        musicEffects.clear()
        musicEffects.addAll(effects)
        musicPlayer?.run {
            // Play list updated
            prepare(musicEffects)
        } ?: run {
            // Creations music player
            musicPlayer = MusicEffectChoreographer(context, "Music").apply {
                prepare(musicEffects)
            }
        }
        if (musicEffects.isNotEmpty() && isVideoPlaying) {
            musicPlayer?.start(getCurrentPlayerPosition())
        }
    }

    override fun updateMusicEffect(effect: MusicEffect) {
        musicPlayer?.updateAudioPlayerEffect(effect)
    }

    /**
     * Clamps to [0, 1], so 1.5 becomes 1.0. The value is stored so that a player rebuilt by init
     * starts at the same volume.
     */
    override fun setVideoVolume(volumeVideo: Float) {
        val volume = volumeVideo.coerceIn(0f, 1f)
        videoPlayer?.volume = volume
        videoVolume = volume
    }

    /**
     * Applied at once for the current position, then re-evaluated on each frame.
     */
    override fun setSpeed(speedEffects: Iterable<SpeedTimedEffect>) {
        this.speedEffects = speedEffects
        applySpeed()
    }

    override fun setSpeedEnabled(enabled: Boolean) {
        SdkLogger.debug(TAG, "setSpeedEnabled = $enabled")
        isSpeedEffectsEnabled = enabled
        applySpeed()
    }

    /**
     * The position is capped at the current range's playToMs; when the item index has no matching
     * range, the cap is 0. Example: position 5,200 with playToMs 5,000 gives 5,000.
     */
    override fun getCurrentTimeBundle(): TimeBundle? {
        return videoPlayer?.let { player ->
            val currentRange: VideoRecordRange? = videoRanges.getOrNull(player.currentMediaItemIndex)
            val currentPosition = min(player.currentPosition, currentRange?.playToMs ?: 0L).toInt()
            TimeBundle(player.currentMediaItemIndex, currentPosition)
        }
    }

    override fun getCurrentVideoRecordRange(): VideoRecordRange? {
        return videoPlayer?.let { player -> videoRanges.getOrNull(player.currentMediaItemIndex) }
    }

    /**
     * Forwards the position to both audio players and records the current item index.
     */
    override fun updatePlayerPosition(positionMs: Int) {
        musicPlayer?.updatePlayerPosition(positionMs)
        additionalAudioSourcesPlayer?.updatePlayerPosition(positionMs)
        currentWindow = videoPlayer?.currentMediaItemIndex ?: 0
    }

    /**
     * isRepeat selects looping over the whole playlist or a single pass. Both audio players start
     * from the same absolute position as the video.
     */
    override fun play(isRepeat: Boolean) {
        SdkLogger.debug(TAG, "play repeat = $isRepeat")
        isVideoPlaying = true
        videoPlayer?.apply {
            repeatMode = if (isRepeat) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
            playWhenReady = true

            musicPlayer?.start(getCurrentPlayerPosition())
            additionalAudioSourcesPlayer?.start(getCurrentPlayerPosition())
        }
    }

    /**
     * IDLE is reported only when a player exists. Audio stops before the video so that the two do
     * not drift apart.
     */
    override fun pause() {
        isVideoPlaying = false
        SdkLogger.debug(TAG, "pause playing = ${isPlaying()}")
        musicPlayer?.stop()
        additionalAudioSourcesPlayer?.stop()
        videoPlayer?.let {
            it.playWhenReady = false
            listener?.onStateChanged(PlayerState.IDLE)
        }
    }

    /**
     * Returns to the first item at 0 ms and restarts both audio players from their beginning.
     */
    override fun rewind() {
        SdkLogger.debug(TAG, "rewind")
        videoPlayer?.seekTo(0, 0L)
        musicPlayer?.restart()
        additionalAudioSourcesPlayer?.restart()
    }

    /**
     * Seeks the video by item index and in-item time, while the audio players seek to the
     * equivalent absolute position. A user seek pauses the video but leaves isVideoPlaying
     * unchanged.
     */
    override fun seekTo(timeBundle: TimeBundle, fromUser: Boolean) {
        videoPlayer?.seekTo(timeBundle.window, timeBundle.time.toLong())
        if (fromUser) {
            videoPlayer?.playWhenReady = false
        }
        additionalAudioSourcesPlayer?.seekTo(durationHelper.calculateAbsolutePositionMs(timeBundle).toLong())
        musicPlayer?.seekTo(durationHelper.calculateAbsolutePositionMs(timeBundle).toLong())
    }

    override fun isPlaying(): Boolean {
        return videoPlayer?.isPlaying ?: false
    }

    /**
     * Compares the absolute position from durationHelper against its total duration; without a
     * player the result is false.
     */
    override fun isEnded(): Boolean {
        return getCurrentTimeBundle()?.let {
            durationHelper.calculateAbsolutePositionMs(it.window, it.time) >= durationHelper.totalDuration
        } ?: false
    }

    /**
     * The player is released before the music effects are cleared and before the GL texture and
     * surfaces are freed. onReleased is called synchronously at the end.
     */
    override fun release(onReleased: () -> Unit) {
        SdkLogger.debug(TAG, "Release")
        isVideoPlaying = false
        videoPlayer?.release()
        setMusicEffects(emptyList())
        videoPlayer = null
        BnBGLUtils.deleteTextures(tex)
        surfaceTexture?.release()
        surfaceTexture = null
        videoSurface?.release()
        videoSurface = null
        onReleased.invoke()
    }

    /**
     * Updates the buffer size and the DecodeParams of the current range; the cached parameters of
     * other ranges are updated when those ranges next become current.
     */
    override fun setDrawSize(size: Size) {
        drawSize = size
        surfaceTexture?.setDefaultBufferSize(size.width, drawSize.height)
        calculateDecodeParams()
    }

    /**
     * Refreshes and returns the parameters for the current range. Throws when there is no current
     * range or when the format probe found no video track.
     */
    private fun getDecodeParams(): DecodeParams {
        val videoRecord = requireNotNull(getCurrentVideoRecordRange())
        calculateDecodeParams()
        return decodeParamsMap.getValue(videoRecord.mediaId)
    }

    /**
     * Each range becomes one item clipped to [playFromMs, playToMs] of its source. The atomic
     * concatenation makes the player treat the list as a single unit for repeat and shuffle.
     */
    private fun prepareMediaSource(videoRanges: List<VideoRecordRange>): MediaSource {
        val defaultMediaSourceFactory = DefaultMediaSourceFactory(context)
        val concatenatingMediaSource = ConcatenatingMediaSource(true)
        videoRanges.forEach {
            val clippingConfiguration: MediaItem.ClippingConfiguration = MediaItem.ClippingConfiguration.Builder()
                .setStartPositionMs(it.playFromMs)
                .setEndPositionMs(it.playToMs)
                .build()
            val mediaItem = MediaItem.Builder()
                .setUri(it.sourceUri)
                .setClippingConfiguration(clippingConfiguration)
                .build()
            val mediaSource = defaultMediaSourceFactory.createMediaSource(mediaItem)
            concatenatingMediaSource.addMediaSource(mediaSource)
        }
        return concatenatingMediaSource
    }

    /**
     * Absolute timeline position: calculateDuration of the ranges before the current item plus the
     * position in that item. Example: if the first range gives 4,000 ms and the player is 1,500 ms
     * into item 1, the result is 5,500. Without a player the result is 0.
     */
    private fun getCurrentPlayerPosition(): Long {
        return videoPlayer?.run {
            val previousDuration = videoRanges.take(currentMediaItemIndex).calculateDuration()
            previousDuration + currentPosition
        } ?: 0L
    }

    /**
     * Maps a player state constant to a log label; any other value maps to the unknown label.
     */
    private fun readableStateReasonMessage(state: Int): String {
        return when (state) {
            Player.STATE_IDLE -> {
                "* idle *"
            }
            Player.STATE_BUFFERING -> {
                "* buffering *"
            }
            Player.STATE_READY -> {
                "* ready *"
            }
            Player.STATE_ENDED -> {
                "* ended *"
            }
            else -> {
                "* unknown *"
            }
        }
    }

    /**
     * Maps a timeline change reason to a log label.
     */
    private fun readableTimelineChangedReason(reason: Int): String {
        return when (reason) {
            Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED -> {
                "* playlist changed *"
            }
            Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE -> {
                "* source update *"
            }
            else -> {
                "unknown"
            }
        }
    }

    /**
     * Maps a position discontinuity reason to a log label.
     */
    private fun readableDiscontinuityReason(reason: Int): String {
        return when (reason) {
            Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                "* auto transition *"
            }
            Player.DISCONTINUITY_REASON_SEEK -> {
                "* seek *"
            }
            Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT -> {
                "* seek adjustment *"
            }
            Player.DISCONTINUITY_REASON_SKIP -> {
                "* skip *"
            }
            Player.DISCONTINUITY_REASON_REMOVE -> {
                "* remove *"
            }
            Player.DISCONTINUITY_REASON_INTERNAL -> {
                "* internal *"
            }
            Player.DISCONTINUITY_REASON_SILENCE_SKIP -> {
                "* silence skip *"
            }
            else -> {
                "* unknown *"
            }
        }
    }

    /**
     * Maps a playWhenReady change reason to a log label.
     */
    private fun readablePlayWhenReadyReason(reason: Int): String {
        return when (reason) {
            Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS -> {
                "* audio focus lost *"
            }
            Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY -> {
                "* audio becoming noisy *"
            }
            Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM -> {
                "* end of media item *"
            }
            Player.PLAY_WHEN_READY_CHANGE_REASON_REMOTE -> {
                "* remote *"
            }
            Player.PLAY_WHEN_READY_CHANGE_REASON_SUPPRESSED_TOO_LONG -> {
                "* suppressed too long *"
            }
            Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST -> {
                "* user request *"
            }
            else -> "* unknown *"
        }
    }

    /**
     * When cached parameters exist for the current media, they are updated in place with the draw
     * size, draw params and rotation. Otherwise they are created from the first video track's
     * format; if no format is found, nothing is cached.
     */
    private fun calculateDecodeParams() {
        getCurrentVideoRecordRange()?.let { currentVideoRecordRange ->
            decodeParamsMap[currentVideoRecordRange.mediaId]?.apply {
                setDrawSize(this@VideoExoPlayerWrapper.drawSize)
                setDrawParams(currentVideoRecordRange.drawParams)
                applyExternalRotate(currentVideoRecordRange.rotation.angle)
            } ?: run {
                getMediaFormat(currentVideoRecordRange.sourceUri, context)?.let { mediaFormat ->
                    val decodeParams = DecodeParams(mediaFormat, currentVideoRecordRange.drawParams, drawSize)
                    decodeParams.applyExternalRotate(currentVideoRecordRange.rotation.angle)
                    decodeParamsMap[currentVideoRecordRange.mediaId] = decodeParams
                }
            }
        }
    }

    /**
     * When enabled, the last effect in iteration order that contains the position wins, and 1x
     * applies where none matches. A change is applied only if it differs by more than 0.1: from
     * 1.0, a value of 1.05 is ignored and 2.0 is applied. When disabled, speed returns to 1x once.
     * Only the video player and the additional-audio player receive the speed.
     */
    private fun applySpeed() {
        if (isSpeedEffectsEnabled) {
            getCurrentTimeBundle()?.let { timeBundle ->
                var newSpeed = 1f
                speedEffects.forEach { speedEffect ->
                    if (speedEffect.includesIn(timeBundle)) {
                        newSpeed = speedEffect.speedValue
                    }
                }
                if (Math.abs(newSpeed - playerSpeed) > 0.1f) {
                    playerSpeed = newSpeed
                    videoPlayer?.setPlaybackParameters(PlaybackParameters(playerSpeed))
                    additionalAudioSourcesPlayer?.setSpeed(playerSpeed)
                }
            }
        } else {
            if (playerSpeed == 1f) return
            playerSpeed = 1f
            videoPlayer?.setPlaybackParameters(PlaybackParameters(playerSpeed))
            additionalAudioSourcesPlayer?.setSpeed(playerSpeed)
        }
    }

    /**
     * Builds one source for each range whose extra-audio URI is non-empty, offset by the timeline
     * duration before that range. With no sources it returns early, and any existing player is
     * left as it was.
     */
    private fun setupAdditionalAudioSources() {
        val sources = videoRanges
            .mapIndexed { index, range ->
                if (range.additionalAudioSourceUri != Uri.EMPTY) {
                    ExoPlayerAdditionalAudioSource(
                        range.mediaId,
                        range.additionalAudioSourceUri,
                        range.playFromMs,
                        range.providePlaybackDurationMs(),
                        durationHelper.calculateDurationTillWindow(index).toLong(),
                        range.additionalAudioSourceVolume
                    )
                } else null
            }.filterNotNull()
        if (sources.isEmpty()) {
            SdkLogger.debugInternal(TAG, "Empty additional sources!")
            return
        }
        SdkLogger.debug(TAG, "Setup additional audio sources count = ${sources.size}")
        additionalAudioSourcesPlayer?.run {
            // Play list updated
            prepare(sources)
        } ?: run {
            // Creations additional sources player
            additionalAudioSourcesPlayer = MusicEffectChoreographer(context, "PIP").apply {
                prepare(sources)
            }
        }
        // Receives the current speed so that a fresh or re-prepared player matches the video.
        additionalAudioSourcesPlayer?.setSpeed(playerSpeed)
        if (isVideoPlaying) {
            additionalAudioSourcesPlayer?.start(getCurrentPlayerPosition())
        }
    }

    /**
     * Returns the format of the first track whose MIME type starts with mimePrefix. A missing MIME
     * counts as empty and never matches, and an IOException yields null.
     */
    private fun getMediaFormat(uri: Uri, context: Context, mimePrefix: String = "video/"): MediaFormat? {
        val extractor = MediaExtractor()
        return try {
            with(extractor) {
                setDataSource(context, uri, null)
                for (i in 0 until trackCount) {
                    getTrackFormat(i).also {
                        val mime: String = it.getString(MediaFormat.KEY_MIME) ?: ""
                        if (mime.startsWith(mimePrefix)) {
                            return it
                        }
                    }
                }
            }
            null
        } catch (e: IOException) {
            null
        } finally {
            // Runs on every path, including the early return from inside the loop, so the
            // extractor is always released.
            extractor.release()
        }
    }

}
