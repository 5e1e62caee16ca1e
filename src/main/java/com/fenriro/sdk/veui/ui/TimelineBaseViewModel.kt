/*
 * Connects a video player, an editable list of timed effects laid out on numbered timeline lines,
 * and a thumbnail collector for a timeline editing screen. prepare obtains and configures the
 * player, registers videoPlayerCallback and the repository effects callback, and release undoes
 * these steps. Player callbacks feed position, viewport, play state and range durations into
 * LiveData. Seek requests pass through sendSeekPositionFlow, where a collector drops
 * near-duplicate positions. Every change to the effect list goes through setEffectListInternal,
 * which re-indexes lines if needed, refreshes add availability and re-emits the position.
 * Thumbnails are requested through a cached collector handler, whose results return via
 * handleVideoThumbsMeta and handleThumbnails.
 */
package com.fenriro.sdk.veui.ui

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelUuid
import android.util.Size
import android.view.SurfaceHolder
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.VibrationManager
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.gl.GlViewport
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.playback.PlaybackError
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.PlayerState
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageHandler
import com.fenriro.sdk.veui.data.ThumbParams
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.EffectError
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.ThumbAspect
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import java.util.SortedSet
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Base class for viewmodels working with timeline and effects.
 */
abstract class TimelineBaseViewModel<T : TimedEffect> internal constructor(
    private val context: Context,
    private val videoPlayerProvider: VideoPlayerProvider,
    protected val maskRenderFactory: IMaskRendererFactory,
    val effectsRepository: EffectsRepository,
    val sessionHelper: EditorSessionHelper,
    private val mediaSizeResolver: MediaSizeResolver,
    private val vibrationManager: VibrationManager,
    val timelineDurationFormatter: DurationFormatter,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val playerScaleType: PlayerScaleType,
    private val aspectRatioProvider: AspectRatioProvider,
    private val thumbAspectProvider: ThumbAspectProvider,
    private val thumbCollectorsCache: ThumbCollectorsCache
) : EditorBaseViewModel(), VideoThumbsMessageConsumer {

    /**
     * Key used to look up the collector handler in thumbCollectorsCache.
     */
    protected abstract val thumbCollectorName: String

    /**
     * Null until requestThumbs runs; each requestThumbs call replaces it with a handler from the
     * cache, and stopVideoThumbsThread stops it but keeps the reference.
     */
    private var thumbsCollectorHandler: ThumbCollectorHandler? = null

    /**
     * Total timeline duration.
     */
    var totalDurationMs: Long = 0L

    /**
     * Total video duration, summed from the player's range durations.
     */
    @Volatile
    private var totalVideoDurationMs: Long = 0L

    /**
     * Assigned in prepare and nulled in release; because all calls use ?., player operations
     * silently do nothing before prepare or after release.
     */
    protected var videoPlayer: VideoPlayer? = null

    /**
     * Current player position.
     */
    val playerPositionMsData = MutableLiveData<Int>()

    /**
     * Set from handleVideoThumbsMeta and reset to null by the callback passed to the thumb
     * collector cache.
     */
    private val _thumbsMetaData = MutableLiveData<ThumbCollectorThread.ResultVideoThumbsMeta?>()
    /**
     * Each read of this getter builds a new distinctUntilChanged LiveData, so an observer should
     * keep the instance it subscribed to.
     */
    val thumbsMetaData: LiveData<ThumbCollectorThread.ResultVideoThumbsMeta?>
        get() = _thumbsMetaData.distinctUntilChanged()
    /**
     * Replaced in prepare with copies of the given ranges that carry the repository's additional
     * audio volume.
     */
    protected var videoRanges: List<VideoRecordRange> = mutableListOf()

    /**
     * The aspect ratio from the session settings takes precedence; the provider's default is used
     * only when no aspect settings are stored.
     */
    private val selectedAspectRatio: AspectRatio
        get() = sessionHelper.getAspectSettings()?.aspectRatio ?: aspectRatioProvider.provide()

    /**
     * Fits the provider's optimal editor size to the selected aspect ratio; prepare uses the
     * result to obtain the player instance.
     */
    fun getPreferredVideoSize(): Size {
        val originalVideoSize = mediaResolutionProvider.provideOptimalEditorVideoSize()
        return mediaSizeResolver.resolveSize(
            originalVideoSize,
            selectedAspectRatio
        )
    }

    private val _screenViewportData = MutableLiveData<GlViewport>()
    val screenViewportData: LiveData<GlViewport>
        get() = _screenViewportData

    private val thumbsMessageHandler = VideoThumbsMessageHandler(this)

    /**
     * replay = 1 gives late collectors the latest thumbnail map, and DROP_OLDEST means tryEmit in
     * handleThumbnails never fails for lack of buffer space.
     */
    private val _indexedThumbBitmapFlow = MutableSharedFlow<Map<ParcelUuid, List<Bitmap>>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val indexedThumbBitmapFlow: SharedFlow<Map<ParcelUuid, List<Bitmap>>> = _indexedThumbBitmapFlow.asSharedFlow()

    /**
     * Current state of player.
     */
    private val _playState = MutableLiveData(false)
    val playState: LiveData<Boolean>
        get() = _playState

    /**
     * Source for getCurrentEffects; in this class it is written by setEffectListInternal and
     * cleared by release.
     */
    protected val mutableEffectListData = MutableLiveData<List<T>>(emptyList())

    private val _selectedEffect = MutableLiveData<T?>(null)
    val selectedEffect: LiveData<T?>
        get() = _selectedEffect

    val effectListData: LiveData<List<T>>
        get() = mutableEffectListData

    /**
     * Public and mutable; availableToAddEffect posts add errors here wrapped in Event.
     */
    val baseEffectError = MutableLiveData<Event<EffectError>>()

    val effectError: LiveData<Event<EffectError>>
        get() = baseEffectError

    /**
     * Updated by updateAddActionAvailability; as a StateFlow it ignores equal consecutive values
     * and tryEmit always succeeds.
     */
    private val _addEffectActionAvailable = MutableStateFlow(true)

    /**
     * Check if it is possible to add new effect.
     */
    val addEffectActionAvailable: LiveData<Boolean>
        get() = _addEffectActionAvailable.asLiveData().distinctUntilChanged()

    /**
     * Once the position reaches the summed video duration but is not yet the timeline total, it is
     * snapped to totalDurationMs. For example, with video 9000 ms, total 10000 ms and position
     * 9010, it becomes 10000; that second dispatch equals totalDurationMs, so it does not loop.
     * Each position also refreshes add availability.
     */
    private val internalPositionObserver = Observer<Int> {
        if (it.toLong() >= totalVideoDurationMs && it.toLong() != totalDurationMs) {
            playerPositionMsData.value = totalDurationMs.toInt()
        }
        updateAddActionAvailability()
    }

    /**
     * Passed to the player's enableObjectEffects in prepare; subclasses return true to enable it.
     */
    protected open fun canDrawObjectEffects() = false

    /**
     * Uses postValue for position and viewport so these callbacks can be invoked from a non-main
     * thread.
     */
    @VisibleForTesting
    internal val videoPlayerCallback = object : VideoPlayer.Callback {
        override fun onVideoPositionChanged(positionMs: Int) {
            playerPositionMsData.postValue(positionMs)
        }

        override fun onPlayStateChanged(state: PlayerState) {
            // Only FINISHED changes the play state; every state change still re-checks whether an
            // effect can be added.
            if (state == PlayerState.FINISHED) {
                setPlayState(false)
            }
            updateAddActionAvailability()
        }

        override fun onVideoPlaybackError(error: PlaybackError) {
            SdkLogger.warning(TAG, "Playback error: $error")
        }

        override fun onViewportChanged(viewport: GlViewport) {
            _screenViewportData.postValue(viewport)
        }

        // Sums last - first of each range. For example, 0..4000 and 1000..6000 give 4000 + 5000 =
        // 9000 ms. The field is volatile because it is read by the position observer and by
        // shouldSeekToStart.
        override fun onRangeDurationsMsUpdated(durationsMs: List<LongRange>) {
            var totalVideoSize = 0L
            durationsMs.forEach {
                totalVideoSize += it.last - it.first
            }
            totalVideoDurationMs = totalVideoSize
        }
    }

    /**
     * Kept as a field so that the same function instance registered in prepare can be removed in
     * release.
     */
    private val onEffectsChangedCallback: (Effects) -> Unit = {
        videoPlayer?.setEffects(it)
    }

    // Last set seek position to prevent multiple seek requests for the same position.
    private var previousSeekPosition = -1

    // Seek position shared flow for throttling.
    @VisibleForTesting
    internal val sendSeekPositionFlow = MutableSharedFlow<Int>()

    /**
     * Number of timeline lines; getAvailableTimelineIndices considers only indices 0 until
     * timelineCount.
     */
    abstract val timelineCount: Int

    /**
     * A null value means a new effect may be added; it is read by availableToAddEffect and
     * updateAddActionAvailability.
     */
    abstract val possibleAddEffectError: EffectError?

    init {
        // For each emitted position, onStateChanged runs first, then the seek happens only if the
        // position differs from the last seek by at least MS_PER_FRAME. For example, after 1000, a
        // position of 1020 is dropped and 1040 seeks. The emitter suspends until this collector
        // receives the value, because the flow has no buffer.
        viewModelScope.launch {
            sendSeekPositionFlow.collect { position ->
                onStateChanged()
                // throttle duplicate seek positions
                if (abs(position - previousSeekPosition) >= MS_PER_FRAME) {
                    videoPlayer?.seekTo(position, false)
                    previousSeekPosition = position
                    playerPositionMsData.postValue(position)
                }
            }
        }

        // This observer has no lifecycle owner, so it stays registered until onCleared removes it.
        playerPositionMsData.observeForever(internalPositionObserver)
    }

    /**
     * Lines to add above and below the current timeline; a nonzero count makes
     * setEffectListInternal ask the subclass to shift effect indexes by top.
     */
    data class ExcessLines(val top: Int, val bottom: Int) {
        val count: Int = top + bottom
    }

    /**
     * Check if [effect] needed to be deleted after back navigation.
     */
    abstract fun shouldDeleteEffectFile(effect: T): Boolean

    /**
     * Check state to trigger updating UI.
     */
    open fun onStateChanged() {
        updateAddActionAvailability()
    }

    /**
     * Stops thumbnail collection and detaches the forever observer registered in init.
     */
    override fun onCleared() {
        super.onCleared()
        stopVideoThumbsThread()
        playerPositionMsData.removeObserver(internalPositionObserver)
    }

    /**
     * Converts the collector's microsecond total to milliseconds; internalPositionObserver snaps
     * positions to this value.
     */
    override fun handleVideoThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        totalDurationMs = CoreTimeUtils.micro2milli(meta.totalDurationMicroSec)
        _thumbsMetaData.value = meta
        onStateChanged()
    }

    /**
     * Goes straight to the replaying shared flow; see the buffer settings above.
     */
    override fun handleThumbnails(data: Map<ParcelUuid, List<Bitmap>>) {
        _indexedThumbBitmapFlow.tryEmit(data)
    }

    /**
     * The player is stored even when it is not prepared, but in that case no callback, surface,
     * ranges, effects or repository listener are attached, and only a warning is logged.
     */
    open fun prepare(
        surfaceHolder: SurfaceHolder,
        videoRanges: List<VideoRecordRange>
    ) {
        val player = videoPlayerProvider.getInstance(getPreferredVideoSize())
        val additionalAudioVolume = effectsRepository.getAdditionalAudioVolume()
        // Each range is copied with the repository's additional audio volume before being handed
        // to the player.
        this.videoRanges = videoRanges.map { it.copy(additionalAudioSourceVolume = additionalAudioVolume) }
            .toMutableList()

        videoPlayer = player

        if (player.isPrepared()) {
            player.apply {
                enableObjectEffects(canDrawObjectEffects())
                setScaleType(playerScaleType)
                setCallback(videoPlayerCallback)
                setSurfaceHolder(surfaceHolder)
                setVolume(effectsRepository.getOriginalVideoVolume())
                setVideoRanges(this@TimelineBaseViewModel.videoRanges, 0)
                setEffects(effectsRepository.effects)
            }

            effectsRepository.addEffectsCallback(onEffectsChangedCallback)

            // Music effects are routed through the open setMusicEffects so subclasses can change
            // how they reach the player.
            setMusicEffects(effectsRepository.getMusicEffects().toList())
        } else {
            SdkLogger.warning(TAG, "Player error: Player is not prepared")
        }
    }

    open fun setMusicEffects(musicEffects: List<MusicEffect>) {
        videoPlayer?.setMusicEffects(musicEffects)
    }

    fun clearPlayerSurfaceHolder(surfaceHolder: SurfaceHolder) {
        videoPlayer?.clearSurfaceHolder(surfaceHolder)
    }

    /**
     * Resetting previousSeekPosition lets the next seek through the throttle, even if it lands
     * near the last one.
     */
    open fun stop() {
        setPlayState(false)
        previousSeekPosition = -1
    }

    /**
     * Seeks and plays directly, then syncs the LiveData. If the state was false, setPlayState also
     * calls play, and may seek to 0 again.
     */
    fun restartPlayback() {
        videoPlayer?.seekTo(0, false)
        videoPlayer?.play(false)
        setPlayState(true)
    }

    /**
     * The repository listener is removed before the player is released and nulled; selection,
     * thumbnail collection and the effect list are then cleared.
     */
    open fun release() {
        effectsRepository.removeEffectsCallback(onEffectsChangedCallback)
        videoPlayer?.apply {
            videoPlayerProvider.releaseInstance(this)
        }
        videoPlayer = null
        removeEffectSelection()
        stopVideoThumbsThread()
        mutableEffectListData.value = emptyList()
    }

    /**
     * Does nothing when the state value is null; it starts as false.
     */
    fun changePlayState() {
        playState.value?.apply {
            setPlayState(!this)
        }
    }

    /**
     * As a side effect, emits the blocking error as an Event before returning false.
     */
    fun availableToAddEffect(): Boolean {
        val error = possibleAddEffectError
        error?.let {
            baseEffectError.value = Event(it)
        }
        return error == null
    }

    /**
     * Thumbs per screen are numImagesPerScreen * scale over one 10000 ms screen. For example, 8 *
     * 2 gives 16 thumbs per 10 s. Each video is requested over its playFromMs..playToMs range.
     */
    fun requestThumbs(thumbParams: ThumbParams, videos: List<VideoRecordRange>) {
        val thumbsConfig = ThumbRequestParams.ThumbsConfig(
            thumbParams.imageWidth,
            thumbParams.imageHeight,
            thumbParams.numImagesPerScreen * thumbParams.scale,
            TIMELINE_ONE_SCREEN_DURATION_MS
        )

        val videoParams = videos.map { video ->
            ThumbRequestParams.ThumbVideoRequestParams(
                video.mediaId,
                video.sourceUri,
                video.playFromMs..video.playToMs,
                video.rotation
            )
        }
        val requestParams = ThumbRequestParams(thumbsConfig, videoParams)
        // A handler must exist before parameters are sent, so the collector is fetched from the
        // cache first; the collect command follows the parameters.
        createThumbCollector()
        thumbsCollectorHandler?.run {
            sendRequestParams(requestParams)
            sendCollectAll()
        }
    }

    /**
     * Play state changes at once, but the seek is emitted from a Default-dispatcher coroutine and
     * applied later by the throttling collector.
     */
    fun setVideoPosition(positionMs: Int, pauseVideo: Boolean, fromUser: Boolean) {
        setPlayState(!pauseVideo)
        viewModelScope.launch(Dispatchers.Default) {
            sendSeekPositionFlow.emit(positionMs)
        }
    }

    /**
     * Does nothing when the state already matches. immediate uses setValue, which must run on the
     * main thread; otherwise postValue defers the LiveData update. The player is told to play or
     * pause in either case.
     */
    fun setPlayState(playing: Boolean, immediate: Boolean = false) {
        SdkLogger.debug(TAG, "setPlayState current = ${_playState.value}, playing = $playing")
        if (_playState.value != playing) {
            if (immediate) {
                _playState.value = playing
            } else {
                _playState.postValue(playing)
            }
            if (playing) {
                removeEffectSelection()
                // Starting play within 100 ms of the video end, or past it, restarts from 0. Without this, play
                // would begin at the end and finish at once.
                if (shouldSeekToStart()) {
                    videoPlayer?.seekTo(0, false)
                }
                videoPlayer?.play(false)
            } else {
                videoPlayer?.pause()
            }
        }
    }

    /**
     * Check if current position is not far from end of the video duration (within 100 ms) or past it.
     */
    private fun shouldSeekToStart(): Boolean {
        // A missing position counts as 0. For example, with 9000 ms of video, positions 8950 (gap
        // 50) and 9500 (gap -500) return true, and 5000 returns false.
        val currentPosition = playerPositionMsData.value ?: 0
        val resultGap = totalVideoDurationMs - currentPosition // Take only duration of video
        return resultGap.absoluteValue <= 100 || (totalVideoDurationMs > 0 && resultGap < 0) // Error of 100ms
    }

    /**
     * Fast applying the given position to the player.
     */
    fun seekToPlayerPosition(positionMs: Int) {
        // Skips the throttle; previousSeekPosition and playerPositionMsData are left unchanged.
        videoPlayer?.seekTo(positionMs, false)
    }

    internal fun setEffectListInternal(
        effects: List<T>,
        withNewTimeline: Boolean = false
    ) {
        // When no lines are added, the list is used as given; otherwise the subclass re-indexes it
        // by the top offset. LiveData setValue means this must run on the main thread.
        val excessLines = updateTimelineCount(effects, withNewTimeline)
        mutableEffectListData.value = if (excessLines.count <= 0) {
            effects
        } else {
            updateEffectsIndexes(excessLines.top, effects)
        }

        onStateChanged()
        notifyCurrentPosition()
    }

    /**
     * Method to add more lines to timeline if needed.
     * @return [ExcessLines] - number of lines to be added to top and bottom.
     */
    protected open fun updateTimelineCount(effects: List<T>, withNewTimeline: Boolean) =
        ExcessLines(0, 0)

    /**
     * Re-indexes effects when extra lines were added to the top of the timeline.
     */
    protected abstract fun updateEffectsIndexes(
        topOffset: Int,
        effects: List<T>
    ): List<T>

    /**
     * Returns an empty list when the LiveData has no value.
     */
    fun getCurrentEffects(): List<T> = effectListData.value.orEmpty()

    fun changeEffectSelection(effect: T?) {
        setPlayState(false)

        // Choosing the already selected effect, or null, clears the selection; playback is paused
        // first in every case.
        if (effect == null || selectedEffectValue == effect) {
            removeEffectSelection()
        } else {
            selectEffect(effect)
        }
    }

    abstract fun selectEffect(effect: T)

    /**
     * Update the existing effect in the list with a new one
     * @param effect to be changed
     * @return Is effect updated
     */
    open fun updateEffect(effect: T): Boolean {
        // The new list is published even when no uuid matched, in which case false is returned. A
        // selected effect is re-selected so that selection state reflects the new values.
        var updated = false
        val newEffects = getCurrentEffects().map {
            if (it.uuid == effect.uuid) {
                updated = true
                effect
            } else {
                it
            }
        }
        setEffectListInternal(newEffects)
        if (selectedEffectValue?.uuid == effect.uuid) {
            selectEffect(effect)
        }
        notifyCurrentPosition()

        return updated
    }

    /**
     * Updates several effects:
     * - [newEffects] -- values new effects (with new `startOnTimelineMs`, `timelineIndex`, etc.)
     * with the same `uuid` (OLD) will replace the OLD effects in the list of existing effects
     * - [newEffects] -- values new effects with unique `uuid` will just add to the existing ones
     * without replacing.
     * @param newEffects - list of effects that will be updated and added.
     */
    protected fun updateEffects(newEffects: List<T>) {
        // Effects are matched by uuid; kept effects come first, then the new ones. For example,
        // A,B,C updated with B',D gives A,C,B',D.
        val newEffectsUuids = newEffects.map { it.uuid }.toSet()

        val effectsToSave = getCurrentEffects()
            .filter { !newEffectsUuids.contains(it.uuid) }

        setEffectListInternal(effectsToSave + newEffects)
        notifyCurrentPosition()
    }

    fun setSelectedEffect(effect: T) {
        setPlayState(false)
        _selectedEffect.value = effect
    }

    open fun deleteSelectedEffect() {
        // Returns without doing anything when nothing is selected.
        val effect = selectedEffectValue ?: return
        deleteEffect(effect)
        removeEffectSelection()
    }

    open fun removeEffectSelection() {
        // Uses postValue, so selectedEffectValue may still return the old effect until the main
        // thread handles the post.
        _selectedEffect.postValue(null)
    }

    fun deleteEffect(effect: T) {
        val currentEffectList = getCurrentEffects()
        // The file is removed only when the subclass says so; the effect is removed from the list
        // by uuid regardless.
        if (shouldDeleteEffectFile(effect)) {
            deleteEffectFile(effect)
        }
        setEffectListInternal(currentEffectList.filter { it.uuid != effect.uuid })
    }

    fun deleteEffects(effects: List<T>) {
        val newList = getCurrentEffects().toMutableList()
        // Files are deleted per effect, and then every listed uuid is filtered out in a single
        // list update.
        val effectsToDeleteUuids = effects.map { it.uuid }.toSet()
        effects.forEach {
            if (shouldDeleteEffectFile(it)) {
                deleteEffectFile(it)
            }
        }

        val result = newList.filter { !effectsToDeleteUuids.contains(it.uuid) }
        setEffectListInternal(result)
    }

    /**
     * Deletes session files named after the effect's uuid.
     */
    protected open fun deleteEffectFile(effect: TimedEffect) {
        // Matches session files whose name without extension equals the uuid string, so any
        // extension is deleted.
        val uuid = effect.uuid.toString()
        sessionHelper.clearFiles { it.nameWithoutExtension == uuid }
    }

    protected fun makeOneShotVibration(duration: Long) {
        vibrationManager.vibrate(duration)
    }

    /**
     * @return All timeline indices available for effect to be put in.
     */
    protected fun getAvailableTimelineIndices(
        currentEffects: List<T>,
        startPositionMs: Long,
        minDurationMs: Long
    ): SortedSet<Int> {
        // Find those effects which may overlap with the given position.
        val sameDirEffects = currentEffects
            .filter {
                // An effect blocks its line when the start position falls within [start -
                // minDurationMs, end]. For example, an effect at 2000..5000 with minDurationMs
                // 1000 blocks positions 1000..5000, while 500 stays free.
                val startTime = it.startOnTimelineMs
                val endTime = it.startOnTimelineMs + it.effectDurationMs

                startPositionMs <= endTime && startTime - minDurationMs <= startPositionMs
            }

        val unavailableIndices = sameDirEffects
            .map { it.timelineIndex }
            .toSet()

        // Candidate lines are 0 until timelineCount; the result is sorted ascending.
        val fullAvailableIndexList = (0 until timelineCount).toSet()

        return fullAvailableIndexList
            .subtract(unavailableIndices)
            .toSortedSet()
    }

    /**
     * Calculate best timeline index to be set (index with maximum free space).
     */
    open fun calculateTimelineIndex(
        currentEffects: List<T>,
        startPositionMs: Long,
        minDurationMs: Long
    ): Int? {
        // Returns null when no line is free. For each free line it finds the start of the next
        // later effect, or Long.MAX_VALUE if there is none, and picks the line with the furthest
        // one. maxByOrNull keeps the first maximum, so ties go to the lowest index.
        val availableIndices = getAvailableTimelineIndices(currentEffects, startPositionMs, minDurationMs)

        val correctTimeline = availableIndices
            // Find most suitable index for effect by free space from chosen starting position.
            .map { index ->
                val nearestStartTime = currentEffects
                    // Search for effect after chosen position.
                    .filter { it.timelineIndex == index && it.startOnTimelineMs > startPositionMs }
                    .minByOrNull { it.startOnTimelineMs }
                    ?.startOnTimelineMs ?: Long.MAX_VALUE

                index to nearestStartTime
            }
            // Max start time = max distance.
            .maxByOrNull { it.second }
            ?.first

        return correctTimeline
    }


    /**
     * Calculate best duration for the given position based on the free available place on timeline.
     */
    fun calculateEffectDurationMs(
        timelineIndex: Int,
        startPositionMs: Long,
        totalDurationMs: Long
    ): Long {
        // The selected effect is ignored so that it does not limit its own new duration. The
        // parameter totalDurationMs shadows the property of the same name.
        val selectedEffectUuid = selectedEffect.value?.uuid

        return getCurrentEffects()
            .filter {
                it.uuid != selectedEffectUuid
                        && it.timelineIndex == timelineIndex
                        && it.startOnTimelineMs >= startPositionMs
            }
            .minByOrNull { it.startOnTimelineMs }
            ?.let { min(it.startOnTimelineMs - startPositionMs, totalDurationMs) }
            ?: totalDurationMs
    }

    protected fun throwIfDebug(throwable: Throwable, text: String = "") {
        // In this class it only logs a warning; nothing is thrown.
        SdkLogger.warning(TAG, text, throwable)
    }

    companion object {
        private const val TAG = "TimelineBaseViewModel"

        // how many milliseconds per timeline screen
        const val TIMELINE_ONE_SCREEN_DURATION_MS = 10000L
        /**
         * Minimum difference in milliseconds between consecutive throttled seeks in the init
         * collector.
         */
        const val MS_PER_FRAME = 33
    }

    /**
     * Re-emits the current player position so that observers refresh.
     */
    protected fun notifyCurrentPosition() {
        // LiveData dispatches even when the value is unchanged, so observers, including
        // internalPositionObserver, run again.
        playerPositionMsData.value = playerPositionMsData.value ?: 0
    }

    protected fun findEffectByUuid(uuid: ParcelUuid): T? = getCurrentEffects()
        .find { it.uuid == uuid }

    private fun stopVideoThumbsThread() {
        // Stops collection but keeps the handler reference; requestThumbs fetches a handler again.
        thumbsCollectorHandler?.stopCollection()
    }

    private fun updateAddActionAvailability() {
        // Publishes whether possibleAddEffectError is currently null.
        _addEffectActionAvailable.tryEmit(possibleAddEffectError == null)
    }

    private fun createThumbCollector() {
        // The handler is shared through the cache under thumbCollectorName; the lambda passed in
        // clears the thumbnail metadata whenever the cache invokes it.
        thumbsCollectorHandler = thumbCollectorsCache.getCollectorHandler(
            thumbCollectorName,
            thumbsMessageHandler
        ) {
            _thumbsMetaData.value = null
        }
    }

    fun provideThumbAspect(): Float {
        // Fixed returns its own ratio; ByVideo follows the selected editing aspect ratio.
        return when (val thumbAspect = thumbAspectProvider.provide()) {
            is ThumbAspect.Fixed -> thumbAspect.aspectRatio.aspect
            is ThumbAspect.ByVideo -> selectedAspectRatio.aspect
        }.toFloat()
    }

    /**
     * Reads the LiveData value directly, so a pending postValue from removeEffectSelection is not
     * yet visible here.
     */
    protected val selectedEffectValue: T?
        get() = selectedEffect.value
}
