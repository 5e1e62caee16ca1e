/*
 * Backs a video timeline editing screen. It keeps the committed list of video ranges and their
 * transitions in `_timelineVideoData`, and builds preview playlists from it for a `VideoPlayer`
 * and an `AudioPlayer`. Player position reports reach `videoPositionHandler` on the main looper,
 * which updates the playhead, the current window, audio playback and thumbnail requests.
 * `setState` switches between preview, single-range trimming, reordering, transitions and aspects;
 * `performDoneAction` and `performCancelAction` commit or undo the open state's edits. Exporting
 * validates the duration and free space, then either saves the session at once or starts
 * `TrimmerThread`, and reports through `resultData`. Call the first `onCreate` before `prepare`,
 * and pass thumb parameters before thumbnails can be requested.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.ParcelUuid
import android.util.Range
import android.util.Size
import android.view.SurfaceHolder
import androidx.core.net.toFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.HardwareClass
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.domain.ProvideMediaContentContract
import com.fenriro.sdk.core.domain.VibrationManager
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.toStack
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.media.asSystemAudioVolume
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.ext.deleteIf
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.playback.PlaybackError
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.VETaskException
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.domain.isPipApplied
import com.fenriro.sdk.ve.domain.isTrackApplicable
import com.fenriro.sdk.ve.domain.toDurationList
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.processing.TrimmerTask
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageHandler
import com.fenriro.sdk.veui.data.DurationResult
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.NoSpaceLeftException
import com.fenriro.sdk.veui.data.NotEnoughDurationException
import com.fenriro.sdk.veui.data.OutOfRangeDurationException
import com.fenriro.sdk.veui.data.StoppedTrimmerTaskException
import com.fenriro.sdk.veui.data.ThumbParams
import com.fenriro.sdk.veui.data.VideoPlaylist
import com.fenriro.sdk.veui.data.analytics.AnalyticsAddEffectType
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.transitions.EmptyTransitionDrawable
import com.fenriro.sdk.veui.data.transitions.EmptyTransitionEffectProvider
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.ThumbAspect
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.domain.TrimRule
import com.fenriro.sdk.veui.domain.TrimmerAction
import com.fenriro.sdk.veui.domain.TrimmerParams
import com.fenriro.sdk.veui.ext.asSerializableList
import com.fenriro.sdk.veui.session.VideoTrimmerSessionProvider
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.PlayState
import com.fenriro.sdk.veui.ui.widget.TrimmerView
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode
import kotlin.ranges.LongRange

/**
 * Main-thread state holder for the trimmer screen. Most members write `LiveData` with `value`, so
 * apart from `TrimmerThread` and the IO coroutines, calls are expected on the main thread.
 */
internal class VideoTrimmerViewModel(
    private val context: Context,
    val editorConfig: EditorConfig,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    val timelineDurationFormatter: DurationFormatter,
    private val videoDecoderFactory: VideoDecoderFactory,
    internal val editorSessionHelper: EditorSessionHelper,
    private val draftManager: DraftManager,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val mediaContentProvider: ContentFeatureProvider<List<Uri>, Fragment>,
    private val audioPlayer: AudioPlayer,
    private val aspectsProvider: AspectsProvider,
    private val hardwareClassProvider: HardwareClassProvider,
    private val vibrationManager: VibrationManager,
    private val sessionProvider: VideoTrimmerSessionProvider,
    private val videoPlayerProvider: VideoPlayerProvider,
    private val audioDurationExtractor: DurationExtractor,
    private val videoDurationExtractor: DurationExtractor,
    private val singleVideoMode: Boolean,
    private val thumbAspectProvider: ThumbAspectProvider,
    private val thumbCollectorsCache: ThumbCollectorsCache,
    private val trimmerActionsProvider: TrimmerActionsProvider,
    private val editorEffects: EditorEffects,
    val effectsRepository: EffectsRepository,
    private val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
) : EditorBaseViewModel() {

    /**
     * Reported through `actionsError`. `deleteVideo` raises DELETE when a single range is left.
     * `splitVideo` raises SPLIT when either resulting part would be shorter than
     * `trimmerMinSourceVideoDurationMs`.
     */
    enum class ActionError {
        DELETE, SPLIT
    }

    /**
     * Read lazily, without locking, on the first `isDraftsMode` call. The value is then kept for
     * the ViewModel's lifetime, so later changes to the session flag are not seen here.
     */
    private val draftsMode by lazy(LazyThreadSafetyMode.NONE) { sessionProvider.getCurrentSession().isDraftsMode.value }
    /**
     * Snapshot taken by the first `getPipVolumeParams` call. While it is null,
     * `containsVolumeChanges` reports no volume changes.
     */
    private var initialVolumeParams: AdvancedAudioVolumeParams? = null

    // region States
    sealed class State {
        /**
         * `setState` passes `offsetMs` as the playhead offset inside the selected range when
         * leaving the trimmer. It also overwrites `aspectVisibility` with `shouldShowAspects()`,
         * so callers' values for that flag are ignored.
         */
        data class Preview(val offsetMs: Long = 0L, val aspectVisibility: Boolean = false) : State()

        /**
         * `prepareVideoRecordRangeToTrim` copies this range into `activeVideoRecordRange` and
         * `tempVideoRecordRange`.
         */
        data class Trimmer(val recordToTrim: VideoRecordRange) : State()
        /**
         * Entering this state seeks the player to the start of `selectedRange`.
         */
        data class Thumbs(val selectedRange: VideoRecordRange) : State()
        /**
         * The selected transition becomes `activeTransitionData`, which drives the two-range
         * preview and the Done/Cancel handling.
         */
        data class Transitions(val selectedTransition: TransitionData) : State()

        /**
         * Carries no data; entering it only pauses playback, and the checked aspect lives in
         * `_aspectSettingsData`.
         */
        @Suppress("SpellCheckingInspection")
        object Aspects : State()
    }
    // endregion

    // region Private vars
    private val _timelineThumbParams = MutableLiveData<Event<ThumbCollectorThread.ResultVideoThumbsMeta>>()
    private val _trimmerParamsData = MutableLiveData<Event<TrimmerParams>>()
    /**
     * The committed timeline. Range, transition and order edits are written here, and
     * `currentVideoRecordRanges` and `currentTransitions` read from it. It starts empty with seek
     * position 0.
     */
    private val _timelineVideoData = MutableLiveData(VideoPlaylist(emptyList(), emptyList(), 0))
    /**
     * Short two-range playlist used only while previewing one transition; it is never written back
     * to the timeline.
     */
    private val _transitionsVideoData = MutableLiveData<VideoPlaylist>()
    /**
     * Working copy of the ranges for the reorder screen; `applyRangesOrder` copies it into the
     * timeline on Done.
     */
    private val _thumbsVideoData = MutableLiveData<VideoPlaylist>()
    /**
     * Null means no range is selected. This drives the enabled state of `trimmerActions`.
     */
    private val _timelineSelectedRangeData = MutableLiveData<VideoRecordRange?>(null)
    /**
     * The first `prepare` call overwrites this default through `setState`, which also fills in
     * `aspectVisibility`.
     */
    private val _stateData = MutableLiveData<State>(State.Preview())
    private val _durationResultData = MutableLiveData<DurationResult>()
    private val _playState = MutableLiveData(PlayState.PAUSED)
    private val _actionsError = MutableLiveData<Event<ActionError>>()
    /**
     * Receives Progress, Success or Failure. `TrimmerThread` and `trimVideo` use `postValue`, and
     * the other writers set the value directly on the main thread.
     */
    private val _resultData = MutableLiveData<Event<TrimmerResult?>>()
    /**
     * Set to the trimmed range's rotation when the trimmer opens.
     */
    private var _rotation = MutableLiveData<Rotation>()
    /**
     * Built while properties are initialised. `getInitialAspectSettings` first refreshes the
     * session and then marks the session's aspect as checked.
     */
    private val _aspectSettingsData = MutableLiveData(getInitialAspectSettings(Bundle()))

    /**
     * Starts with the empty transition checked, ahead of every provider from `editorEffects`.
     */
    private val _checkableTransitions = MutableLiveData(getInitialCheckableTransitions())

    /**
     * Replay of 1, no extra buffer and DROP_OLDEST mean `tryEmit` does not fail. A new collector
     * receives the latest thumbnail map at once.
     */
    private val timelineThumbsData = MutableSharedFlow<Map<ParcelUuid, List<Bitmap>>>(1, 0, BufferOverflow.DROP_OLDEST)
    private val singleTrimmerThumbsData = MutableSharedFlow<List<Bitmap>>(1, 0, BufferOverflow.DROP_OLDEST)

    /**
     * Guards the first `onCreate` so that repeated calls, for example after the view is recreated,
     * do not reset the timeline.
     */
    private var isReady = false

    /**
     * Null while no volume gesture is in progress. Otherwise it holds whether playback was running
     * when the gesture began.
     */
    private var restorePlayingAfterVolumeChange: Boolean? = null
    // endregion

    // region Public vars
    val isSingleVideoMode: Boolean
        get() = singleVideoMode

    val timelineThumbParams: LiveData<Event<ThumbCollectorThread.ResultVideoThumbsMeta>>
        get() = _timelineThumbParams
    val trimmerParamsData: LiveData<Event<TrimmerParams>>
        get() = _trimmerParamsData

    /**
     * Source media video data and transitions.
     */
    val timelineVideoData = MediatorLiveData<VideoPlaylist>().apply {
        // Only the committed timeline updates the public value. The transitions and reorder
        // sources just push their playlists to the player, so timeline observers keep seeing
        // committed data during previews. As a `MediatorLiveData`, the sources are forwarded only
        // while `timelineVideoData` has an active observer.
        addSource(_timelineVideoData) { videoData ->
            playVideoWithTransitions(videoData)
            value = videoData
        }
        // Replaces the player's playlist with the transition preview without changing the public
        // timeline value.
        addSource(_transitionsVideoData) { videoData ->
            playVideoWithTransitions(videoData)
        }
        addSource(_thumbsVideoData) { videoData ->
            playVideoWithTransitions(videoData)
        }
    }
    val timelineSelectedRangeData: LiveData<VideoRecordRange?>
        get() = _timelineSelectedRangeData
    /**
     * In preview this is the absolute timeline position in ms. In the trimmer it is the position
     * in the source video, that is `playFromMs` of the trimmed range plus the player's position.
     */
    val playerPositionData = MutableLiveData<Long>()
    /**
     * A copy of the range being trimmed. It is non-null only between entering the trimmer and
     * `switchToPreviewFromTrimmerInternal`.
     */
    var activeVideoRecordRange: VideoRecordRange? = null
        private set
    val stateData: LiveData<State>
        get() = _stateData
    val durationResultData: LiveData<DurationResult>
        get() = _durationResultData
    val playState: LiveData<PlayState>
        get() = _playState
    val actionsError: LiveData<Event<ActionError>>
        get() = _actionsError
    val resultData: LiveData<Event<TrimmerResult?>>
        get() = _resultData
    val rotation: LiveData<Rotation>
        get() = _rotation
    val aspectSettingsData: LiveData<List<CheckableData<AspectSettings>>>
        get() = _aspectSettingsData
    val checkableTransitions: LiveData<List<CheckableData<TransitionEffectProvider<EffectDrawable>>>>
        get() = _checkableTransitions
    val timelineThumbBitmapData: SharedFlow<Map<ParcelUuid, List<Bitmap>>>
        get() = timelineThumbsData.asSharedFlow()
    val singleTrimmerThumbBitmapData: SharedFlow<List<Bitmap>>
        get() = singleTrimmerThumbsData.asSharedFlow()
    val trimmerActionDoneButtonText = MutableStateFlow<TimelineActionTextState>(TimelineActionTextState.Default)
    val trimmerActionCancelButtonText = MutableStateFlow<TimelineActionTextState>(TimelineActionTextState.Default)
    val trimmerThumbYOffset = MutableStateFlow(0f)
    /**
     * Rebuilt on every reorder playlist change. The checked item is the one at `currentWindow` at
     * that moment, which is why `swapVideo` sets `currentWindow` before publishing the new list.
     */
    val checkableVideoThumbs = MediatorLiveData<List<CheckableData<VideoRecordRange>>>().apply {
        addSource(_thumbsVideoData) { videoData ->
            val checkableVideos = mutableListOf<CheckableData<VideoRecordRange>>()
            // Index-based check, so duplicates by value do not matter: exactly one row is checked
            // when `currentWindow` is in range, and none otherwise.
            videoData.videos.forEachIndexed { index, videoRecordRange ->
                checkableVideos.add(CheckableData(data = videoRecordRange, checked = index == currentWindow))
            }
            value = checkableVideos
        }
    }
    /**
     * Written by `checkSelectedRangeRelativePosition` on each preview position update while a
     * selected range is on screen.
     */
    private val isSplitAvailable = MutableLiveData(true)
    /**
     * The starting value is set in `init`. Clearing the selection disables every action except
     * ADJUST_VOLUME. Each `isSplitAvailable` write re-enables the actions through
     * `toggleActionButtons`, with DELETE depending on the range count.
     */
    val trimmerActions = MediatorLiveData<List<CheckableData<TrimmerAction>>>().apply {
        // `distinctUntilChanged` keeps repeated null selections from rebuilding the list. A
        // non-null selection does not change the list here.
        val distinctRangeSelectedData = _timelineSelectedRangeData.distinctUntilChanged()
        addSource(distinctRangeSelectedData) {
            if (it == null) {
                value = getActionList(false)
            }
        }
        // `value?.let` leaves the list untouched while it is still null.
        addSource(isSplitAvailable) { availableSplit ->
            value = value?.let { toggleActionButtons(it, availableSplit) }
        }
    }
    /**
     * Built from the config's total max and min durations and the per-source minimum.
     * `validateTrimmerDuration`, the trimmer view range and the thumb sizing read it.
     */
    val trimRule = TrimRule(
        editorConfig.maxTotalVideoDurationMs,
        editorConfig.minTotalVideoDurationMs,
        editorConfig.trimmerMinSourceVideoDurationMs
    )
    /**
     * True while fewer than `maxMediaSources` ranges are on the timeline. It follows the public
     * `timelineVideoData`, so it updates only when that has an observer.
     */
    val availableToAddNewSourcesData = timelineVideoData.map { videoData ->
        videoData.videos.size < editorConfig.maxMediaSources
    }

    /**
     * Null before `prepare` and after `releaseResources`; every use goes through a safe call.
     */
    private var _videoPlayer: VideoPlayer? = null
    internal val videoPlayer: VideoPlayer?
        get() = _videoPlayer
    // endregion

    // region Private vars
    private var currentWindow: Int = 0

    /**
     * Created lazily by `createTimelineThumbCollector` and set back to null after shutdown, so a
     * later update starts a new collector thread.
     */
    private var timelineThumbsCollectorHandler: ThumbCollectorHandler? = null
    private var trimmerThumbsCollectorHandler: ThumbCollectorHandler? = null
    private var trimmerThread: TrimmerThread? = null

    /**
     * Playhead offset inside the range when the trimmer was opened. Cancel passes it to
     * `State.Preview` so the playhead returns to the same spot.
     */
    private var activeVideoRangeOffsetPos: Long = 0L

    /**
     * Null until `setTimelineThumbParams`; all timeline thumbnail requests return early until
     * then.
     */
    private var timelineThumbsConfig: ThumbRequestParams.ThumbsConfig? = null
    /**
     * Working copy edited by the trimmer handles. It is copied into `activeVideoRecordRange` on
     * Done and reset from it on Cancel.
     */
    private var tempVideoRecordRange: VideoRecordRange? = null
    private var trimmerThumbsConfig: ThumbRequestParams.ThumbsConfig? = null

    /**
     * Baseline for `containsChanges`. It is empty when the session was restored, so then any
     * non-empty timeline counts as changed.
     */
    private var initialVideoList: List<VideoRecordRange> = emptyList()
    /**
     * Divides the timeline screen duration in `getThumbsCollectRanges`, so a larger zoom scale
     * requests a shorter span per screen.
     */
    private var timelineThumbsScale = 1.0

    /**
     * Receives results from the timeline collector thread.
     */
    private val timelineThumbsCollectorConsumer = object : VideoThumbsMessageConsumer {
        override fun handleVideoThumbsMeta(result: ThumbCollectorThread.ResultVideoThumbsMeta) {
            _timelineThumbParams.value = Event(result)
            // Re-setting the same position notifies position observers again, so the timeline
            // re-lays out at the current playhead with the new metadata.
            playerPositionData.value = playerPositionData.value
        }

        override fun handleThumbnails(data: Map<ParcelUuid, List<Bitmap>>) {
            // Cannot fail because the flow drops its oldest value.
            timelineThumbsData.tryEmit(data)
        }
    }
    /**
     * Receives results from the trimmer collector thread.
     */
    private val trimmerThumbsCollectorConsumer = object : VideoThumbsMessageConsumer {
        override fun handleVideoThumbsMeta(result: ThumbCollectorThread.ResultVideoThumbsMeta) {
            // Window shown by the trimmer view: from the trimmed start, at most the maximum
            // duration long. Example: `playFromMs` 2000, `playToMs` 90000 and a 60000 max give
            // Range(2000, 62000). Without a temp range it is 0 to the max.
            val videoRangeOfTrimmerView = tempVideoRecordRange?.let { range ->
                Range(range.playFromMs, range.playToMs.coerceAtMost(range.playFromMs + trimRule.maxVideoDurationMs))
            } ?: Range(0L, trimRule.maxVideoDurationMs)
            prepareVideoRangeForTrimmerView(videoRangeOfTrimmerView)

            val totalThumbsCount = result.totalThumbsCount
            // Example: a 1000 ms minimum item duration becomes 1,000,000 µs.
            val minThumbDurMicroSec = TimeUnit.MILLISECONDS.toMicros(trimRule.minItemDurationMs)
            val totalDurationMicroSec = result.totalDurationMicroSec
            val availableDurationMs = calculateAvailableDurationForTrimmer()
            val videoPath = activeVideoRecordRange?.sourceUri ?: Uri.EMPTY
            val durationScreenScaleMicroSec = result.durationScreenScaleMicroSec
            // `first()` requires at least one entry in `videoRangesThumbsMeta`; with one entry per
            // range it describes the trimmed range.
            val lastThumbRemainderPart = result.videoRangesThumbsMeta.first().lastThumbRemainderPart

            // Pushes the trimmer view's layout parameters. `prepareVideoRangeForTrimmerView` has
            // already clamped the working range to the same window.
            _trimmerParamsData.value = Event(TrimmerParams(
                totalDurationMicroSec,
                minThumbDurMicroSec,
                totalThumbsCount,
                availableDurationMs,
                videoRangeOfTrimmerView,
                durationScreenScaleMicroSec,
                videoPath,
                lastThumbRemainderPart
            ))
        }

        override fun handleThumbnails(data: Map<ParcelUuid, List<Bitmap>>) {
            // The trimmer collector is given a single range, so the first map entry holds its
            // thumbnails.
            val thumbs = data.entries.firstOrNull()?.value ?: emptyList()
            singleTrimmerThumbsData.tryEmit(thumbs)
        }
    }
    /**
     * Mirrors the player's current playlist, so window lookups from player positions match what is
     * playing.
     */
    private val durationHelper = DurationHelper()
    /**
     * Length of the visible timeline in ms. Half of it either side of the playhead decides whether
     * the selected range is still on screen.
     */
    private var timelineDurationMs = editorConfig.trimmerTimelineOneScreenDurationMs
    /**
     * Runs position reports on the main looper. `arg1` carries the player's position within its
     * current playlist.
     */
    private val videoPositionHandler = Handler(Looper.getMainLooper()) { msg ->
        val videoPositionMs = msg.arg1.toLong()
        // In trimmer the player position is relative to the start of the trimmed range
        val playerPositionMs = if (isTrimOpen()) {
            // Example: a trim starting at 3000 ms with a player position of 1500 gives a playhead
            // of 4500 in the source video.
            val startPosMs = tempVideoRecordRange?.playFromMs?.toInt() ?: 0
            startPosMs + videoPositionMs
        } else {
            videoPositionMs
        }

        // The on-screen check uses the raw timeline position, which equals the playhead outside
        // the trimmer.
        if (isPreviewOpen()) {
            checkSelectedRangeRelativePosition(videoPositionMs)
        }

        // In the trimmer the playlist holds one range, so the window resolves against that
        // single-range playlist.
        setupWindowFromCurrentPosition(videoPositionMs)
        // Runs before `playerPositionData` is updated because `resolveAudioPlayback` detects a
        // backward seek by comparing against the previous value.
        resolveAudioPlayback(playerPositionMs)

        // update video position in milliseconds
        playerPositionData.value = playerPositionMs

        // Requests thumbnails around the new position from the collector of the open screen.
        if (isTrimOpen()) {
            loadTrimmerThumbnails(playerPositionMs)
        } else {
            loadTimelineThumbnails(playerPositionMs)
        }
        true
    }

    private val videoPlayerCallback = object : VideoPlayer.Callback {
        override fun onVideoPlaybackError(error: PlaybackError) {
            SdkLogger.warning(TAG, "Playback error: $error")
        }
        // Pending, unhandled position messages are dropped so the main thread processes only the
        // newest report.
        override fun onVideoPositionChanged(positionMs: Int) {
            videoPositionHandler.apply {
                removeCallbacksAndMessages(null)
                sendMessage(Message.obtain(this, 0, positionMs, 0))
            }
        }
    }

    private var audioTrackData: TrackData? = null
    private var audioTrackDataDurationMs: Long = -1L
    private var lastStatePosition: Long = 0L

    private var activeTransitionData: TransitionData? = null

    // Resize player video when the checked aspect changes
    private val aspectSettingsInternalObserver = Observer<List<CheckableData<AspectSettings>>> { aspects ->
        aspects.firstOrNull { it.checked }?.data?.let { aspect ->
            val videoSize = mediaResolutionProvider.provideOptimalTrimmerVideoSize()
            // The size is derived from the optimal trimmer video size and the newly checked aspect
            // ratio. This observer is registered forever in `init` and removed in `onCleared`.
            val size = mediaSizeResolver.resolveSize(videoSize, aspect.aspectRatio)
            _videoPlayer?.setVideoSize(size)
        }
    }

    /**
     * Empty until the first `onCreate` fills the timeline.
     */
    internal val currentVideoRecordRanges: List<VideoRecordRange>
        get() = _timelineVideoData.value?.videos ?: emptyList()

    internal val currentTransitions: List<TransitionData>
        get() = _timelineVideoData.value?.transitions ?: emptyList()

    /**
     * Runs after every property declared above it has been initialised.
     */
    init {
        aspectSettingsData.observeForever(aspectSettingsInternalObserver)
        // The timeline is still empty at this point, so the provider is asked for the list without
        // picture-in-picture.
        trimmerActions.value = getActionList(true)
    }

    companion object {
        const val TAG = "VideoTrimmerViewModel"

        /**
         * `getThumbsCollectRanges` uses these: a screen span counts as at least 60000 ms, and 1.5
         * times that span is fetched on each side of the playhead.
         */
        private const val THUMBS_PAGE_DURATION_MS = 60_000L
        private const val THUMBS_PAGE_DURATION_MULTIPLIER = 1.5f

        /**
         * Widens the accepted total duration by 33 ms on both ends in `validateTrimmerDuration`.
         */
        private const val TRIM_RANGE_TOLERANCE_MS = 33

        /**
         * How long `applyResources` waits for a position change before calling back anyway.
         */
        private const val POSITION_UPDATE_TIMEOUT = 500L // ms
    }

    /**
     * Outcome of checking the total playback duration against `trimRule`.
     */
    private enum class TrimmerDurationValidationResult {
        VALID,
        NOT_ENOUGH,
        OUT_OF_RANGE,
    }

    /**
     * Delivered through `resultData`.
     */
    sealed class TrimmerResult {
        /**
         * @property videoRecordRanges Resulting video ranges.
         * @property trackData Player audio track data.
         */
        data class Success(val videoRecordRanges: List<VideoRecordRange>, val trackData: TrackData?) : TrimmerResult()
        /**
         * Posted as soon as export starts, before any Success or Failure.
         */
        object Progress : TrimmerResult()
        data class Failure(val reason: Exception? = null) : TrimmerResult()
    }
    // endregion

    // region Public Methods
    private fun playVideoWithTransitions(videoData: VideoPlaylist) {
        // Updated before the player checks, so window lookups follow the newest playlist even when
        // no player is ready yet.
        durationHelper.setVideoRanges(videoData.videos)

        val player = _videoPlayer ?: return

        val playerPrepared = player.isPrepared()
        if (playerPrepared.not()) {
            return
        }

        // The playlist's seek position is passed on, which lets callers place the playhead, for
        // example 1 ms after a separator.
        player.setVideoRanges(videoData.videos, videoData.seekPositionMs.toInt())
        durationHelper.setVideoRanges(videoData.videos)

        // Transition effects are replaced only when transitions are supported; otherwise the
        // player keeps its current effects.
        if (editorConfig.supportsTransitions) {
            val videoEffects = createTransitionEffects(videoData.videos, videoData.transitions)
            player.setEffects(Effects(videoEffects.toStack()))
        }
    }

    /**
     * Detaches the observer registered forever in `init`.
     */
    override fun onCleared() {
        super.onCleared()
        _aspectSettingsData.removeObserver(aspectSettingsInternalObserver)
    }

    /**
     * Binds the media picker to the host fragment; call before `requestMediaContent` or
     * `handleMediaData`.
     */
    fun onCreate(hostFragment: WeakReference<Fragment>) {
        mediaContentProvider.init(hostFragment)
    }

    /**
     * Only the transitions preview resumes on start; other states stay paused.
     */
    fun onStart() {
        if (isTransitionsOpen()) {
            playVideo()
        }
    }

    /**
     * Only the first call sets up the timeline, selection, aspect and duration; later calls just
     * report the analytics event.
     */
    fun onCreate(
        videoRanges: List<VideoRecordRange>,
        sessionWasRestored: Boolean,
        aspect: AspectSettings?,
        event: CoreAnalyticsEvent.ScreenOpen?
    ) {
        // Seeds all timeline state once.
        if (isReady.not()) {
            // A restored session keeps no baseline, as noted at `initialVideoList`.
            initialVideoList = if (sessionWasRestored) {
                emptyList()
            } else {
                // Make deep copy to properly store and compare initial and updated version of video data.
                videoRanges.map { range -> range.copy() }
            }
            // Notify all timeline data observers.
            _timelineVideoData.value = VideoPlaylist(videoRanges, restoreTransitions(videoRanges))
            // Saved transition names are matched to adjacent pairs by position. The first range
            // becomes selected, or none for an empty list.
            _timelineSelectedRangeData.value = videoRanges.firstOrNull() // Mark first as selected
            if (sessionWasRestored.not()) {
                // save video state on first launch
                serializeVideoRanges()
            }

            // The action list depends on picture-in-picture, so it is rebuilt once the ranges are
            // known.
            if (videoRanges.isPipApplied()) {
                trimmerActions.value = getActionList(true)
            }

            // A restored session keeps its saved aspect. A fresh start uses the caller's aspect or
            // the provider's default.
            val aspectSettings = if (sessionWasRestored) {
                getSelectedAspect()
            } else {
                aspect ?: aspectsProvider.provide().default
            }

            // `updateSelectedAspect` then stores the checked aspect in the session, because the
            // aspects screen is not open yet.
            selectAspectSettings(aspectSettings)
            updateSelectedAspect()
            notifyDurationSum()
            isReady = true
        }

        // Reported on every call, including the repeated ones skipped above.
        reportEvent(event)
    }

    /**
     * Takes a player sized for the session aspect. The player is stored even when it is not
     * prepared, but the callback, effects and audio are set up only for a prepared player.
     */
    fun prepare(surfaceHolder: SurfaceHolder, trackData: TrackData?) {
        val player = videoPlayerProvider.getInstance(getRenderSize())
        this._videoPlayer = player
        effectsRepository.prepare()
        if (player.isPrepared()) {
            // Restores the saved volumes before playback starts.
            applyVolumesInternal(effectsRepository.getOriginalVideoVolume(), effectsRepository.getAdditionalAudioVolume())
            player.setSurfaceHolder(surfaceHolder)
            player.setCallback(videoPlayerCallback)
            player.setEffects(Effects(createTransitionEffects(currentVideoRecordRanges, currentTransitions).toStack()))
            player.setMusicEffects(emptyList())
            configureAudioPlayer(trackData)
            // Entering Preview pauses video and audio and fills in aspect visibility.
            setState(State.Preview())
        } else {
            SdkLogger.warning(TAG, "Player error: Player is not prepared")
        }
    }

    /**
     * The original volume goes to the player, while the additional volume is applied to copies of
     * the ranges. Those copies are sent to the player only and are not written to the timeline.
     */
    private fun applyVolumesInternal(originalVideoVolume: Float, additionalAudioVolume: Float) {
        this._videoPlayer?.setVolume(originalVideoVolume)
        // Keeps the current playhead; with no position yet it seeks to 0.
        val videos = applyAdditionalAudioVolume(currentVideoRecordRanges, additionalAudioVolume)
        this._videoPlayer?.setVideoRanges(videos, playerPositionData.value?.toInt() ?: 0)
    }

    /**
     * Builds a picker request limited to the free source slots.
     */
    fun requestMediaContent(context: Context): ContentFeatureProvider.Result<List<Uri>> {
        // Example: a maximum of 10 sources with 3 on the timeline allows 7 more.
        val availableSourcesCount = editorConfig.maxMediaSources - (timelineVideoData.value?.videos?.size ?: 0)
        val supportedMediaTypes = mutableListOf<MediaType>().apply {
            if (editorConfig.gallerySupportsVideo) {
                add(MediaType.Video)
            }
            if (editorConfig.gallerySupportsImage) {
                add(MediaType.Image)
            }
        }
        // The supported formats always come from the video resource type, even when images are
        // allowed.
        val contractParams = ProvideMediaContentContract.createBundle(
            mode = OpenGalleryMode.ADD_TO_TRIMMER,
            types = supportedMediaTypes,
            maxCount = availableSourcesCount,
            supportedFormats = SupportedMediaResourceType.VIDEO.supportedFormats
        )

        // The picker result comes back through `handleMediaData`.
        return mediaContentProvider.requestContent(context, contractParams)
    }

    fun handleMediaData(
        hostFragment: WeakReference<Fragment>,
        intent: Intent,
        block: (List<Uri>) -> Unit
    ) {
        mediaContentProvider.handleResult(hostFragment, intent, block)
    }

    /**
     * Inserts the ranges, refreshes timeline thumbnails, then waits for the player to report a
     * changed position before calling `onResourcesReady`. `observeForever` requires the main
     * thread.
     */
    fun applyResources(newRanges: List<VideoRecordRange>, onResourcesReady: () -> Unit) {
        // The seek position set here moves the player, and that later position change triggers the
        // callback below.
        addVideoRecordRanges(newRanges)
        updateTimelineThumbCollectorVideoParams()

        // Wait until player will report back about applied resources.
        val initialPosition = playerPositionData.value
        // Shared by the observer and the timeout so that `onResourcesReady` runs once.
        var isChanged = false
        // Fires on the first position value that differs from the one captured before the change.
        val positionChangedCallback = object : Observer<Long?> {
            override fun onChanged(value: Long?) {
                if (value != initialPosition) {
                    isChanged = true
                    playerPositionData.removeObserver(this)
                    onResourcesReady()
                }
            }
        }
        playerPositionData.observeForever(positionChangedCallback)

        // If player hasn't reported about upcoming changes in time, disconnect callback and notify anyway.
        Handler(Looper.getMainLooper()).postDelayed({
            // Timeout path: if no change arrived within `POSITION_UPDATE_TIMEOUT`, the observer is
            // removed and the callback runs anyway.
            if (!isChanged) {
                playerPositionData.removeObserver(positionChangedCallback)
                onResourcesReady()
            }
        }, POSITION_UPDATE_TIMEOUT)
    }

    /**
     * Compares by `List` equality, so each element's `equals` decides. Volume differences count as
     * changes as well.
     */
    fun containsChanges(): Boolean =
        currentVideoRecordRanges != initialVideoList || containsVolumeChanges()

    /**
     * Compares each available channel's initial volume, converted with `asSystemAudioVolume`, with
     * the value now in the repository.
     */
    private fun containsVolumeChanges(): Boolean {
        // Without a snapshot from `getPipVolumeParams`, no volume change is reported.
        initialVolumeParams?.let { initialVolume ->
            val originVolumeRequiresMuting = initialVolume.originalAvailable
                    && initialVolume.originalVolume.asSystemAudioVolume() != effectsRepository.getOriginalVideoVolume()
            val additionalVolumeRequiresMuting = initialVolume.additionalAvailable
                    && initialVolume.additionalVolume.asSystemAudioVolume() != effectsRepository.getAdditionalAudioVolume()
            return originVolumeRequiresMuting || additionalVolumeRequiresMuting
        }
        return false
    }

    /**
     * Set new video record range (trimmed) to [tempVideoRecordRange] and notify [VideoPlayer] to apply it.
     * @param pos - Position in the source video, ms.
     * @param stopPlayback true if it is needed to pause video.
     */
    fun updateTrimVideoRange(range: Range<Long>, pos: Long, stopPlayback: Boolean, isChangingInProgress: Boolean = false) {
        // Without an open trim the working range stays null, and only the seek below still
        // happens.
        tempVideoRecordRange = tempVideoRecordRange?.copy(playFromMs = range.lower, playToMs = range.upper)
        // Converts the source position to the player's position in the trimmed playlist. Example:
        // range 2000..8000 with `pos` 5000 gives 3000.
        val playerRangePosition = pos.toInt() - (tempVideoRecordRange?.playFromMs?.toInt() ?: 0)

        // While a handle is still being dragged, the playlist is left alone and only seeks happen,
        // so the player is not rebuilt on every move.
        if (!isChangingInProgress) {
            tempVideoRecordRange?.let {
                _videoPlayer?.setVideoRanges(listOf(it), playerRangePosition)
            }
        }

        // Seeks even when dragging, so the frame follows the handle.
        _videoPlayer?.seekTo(playerRangePosition, false)

        if (stopPlayback) {
            pauseVideo()
        }

        loadTrimmerThumbnails(pos)
        notifyDurationSum()
    }

    /**
     * The aspects screen keeps its choice unsaved until Done.
     */
    fun showAspects() {
        setState(State.Aspects)
    }

    fun showThumbs(range: VideoRecordRange) {
        setState(State.Thumbs(range))
    }

    fun showTransitions(selectedTransition: TransitionData) {
        setState(State.Transitions(selectedTransition))
    }

    /**
     * The aspect selector is shown only when more than one aspect exists.
     */
    private fun shouldShowAspects(): Boolean = (_aspectSettingsData.value?.size ?: 0) > 1

    fun isPreviewOpen() = _stateData.value is State.Preview

    fun isTrimOpen() = _stateData.value is State.Trimmer

    private fun isAspectsOpen() = _stateData.value is State.Aspects

    private fun isTransitionsOpen() = _stateData.value is State.Transitions

    /**
     * Selects a row on the reorder screen and returns whether the checked row changed. It seeks
     * whether or not the selection changed.
     */
    fun thumbSelectVideo(index: Int): Boolean {
        currentWindow = index
        val prevRange = checkableVideoThumbs.value ?: emptyList()
        val selectedIndex = prevRange.indexOfFirst { it.checked }
        // Compares with the previously checked row, so tapping the checked row reports no change.
        val changed = index != selectedIndex
        if (changed) {
            checkableVideoThumbs.value = prevRange.mapIndexed { i, item -> item.copy(checked = i == index) }
        }
        // Moves the player to the start of the checked item in the reorder playlist.
        seekToStartOfCheckedThumb()

        return changed
    }

    /**
     * Perform video swap operations.
     * @param oldIndex index of element that will be moved to newIndex
     * @param newIndex intended position of an element with oldIndex
     */
    fun swapVideo(oldIndex: Int, newIndex: Int) {
        // Works on a copy of the reorder list; the committed timeline is untouched until Done.
        val videoMedia = (_thumbsVideoData.value?.videos ?: mutableListOf()).toMutableList()
        // Set before publishing so the rebuilt `checkableVideoThumbs` checks the moved item.
        currentWindow = newIndex
        // `Collections.swap` throws `IndexOutOfBoundsException` for an index outside the list.
        Collections.swap(videoMedia, newIndex, oldIndex)
        // The reorder playlist carries no transitions.
        _thumbsVideoData.value = VideoPlaylist(videoMedia, emptyList())
        seekToStartOfCheckedThumb()
    }

    /**
     * Tapping the selected range clears the selection; tapping another range selects it. Both
     * cases re-evaluate split availability and pause.
     */
    fun onVideoRangeClicked(range: VideoRecordRange?) {
        // Ranges are matched by `mediaId`, not by value.
        _timelineSelectedRangeData.value = if (range?.mediaId == _timelineSelectedRangeData.value?.mediaId) {
            null
        } else {
            range
        }
        checkSelectedRangeRelativePosition(playerPositionData.value ?: 0)
        pauseVideo()
    }

    /**
     * Replaces the range with the same `mediaId`. The session is saved and durations are re-sent
     * even when no range matches.
     */
    fun updateRange(range: VideoRecordRange) {
        val index = currentVideoRecordRanges.indexOfFirst { it.mediaId == range.mediaId }
        if (index>-1) {
            updateVideoRecordRange(index, range)
        }
        serializeVideoRanges()
        notifyDurationSum()
    }

    /**
     * Used as the visible span in `checkSelectedRangeRelativePosition`.
     */
    fun setTimelineDuration(durationMs: Long) {
        timelineDurationMs = durationMs
    }

    /**
     * Pauses and gives haptic feedback when a timeline drag begins.
     */
    fun onTimelineActionStarted() {
        pauseVideo()
        makeOneShotVibration(editorConfig.trimmerActionVibrationDurationMs)
    }

    /**
     * Builds the trimmer thumb config.
     */
    fun setTrimmerThumbParams(params: TrimmerView.ThumbParams) {
        // The trimmer's screen duration is `maxTotalVideoDurationMs`, so one screen of the trimmer
        // view spans the longest allowed result.
        trimmerThumbsConfig = ThumbRequestParams.ThumbsConfig(
            params.imageWidth,
            params.imageHeight,
            params.imagesCountPerScreen.toDouble(),
            editorConfig.maxTotalVideoDurationMs
        )
        // The config is stored anyway; the collector gets it now only if the trimmer is open,
        // otherwise when the trimmer opens.
        if(isTrimOpen()) {
            updateTrimmerThumbCollectorVideoParams()
        }
    }

    /**
     * Builds the timeline thumb config.
     */
    fun setTimelineThumbParams(params: ThumbParams) {
        // Thumbs per screen are multiplied by the zoom scale. The config is kept only when it
        // differs from the stored one or no collector exists yet, so repeated identical layout
        // calls resend nothing.
        val newThumbConfig = ThumbRequestParams.ThumbsConfig(
            params.imageWidth,
            params.imageHeight,
            params.numImagesPerScreen * params.scale,
            editorConfig.trimmerTimelineOneScreenDurationMs,
            false
        ).takeIf { it != timelineThumbsConfig || timelineThumbsCollectorHandler == null }

        // The scale is stored together with the config so that `getThumbsCollectRanges` uses
        // matching values.
        newThumbConfig?.let {
            timelineThumbsScale = params.scale
            timelineThumbsConfig = newThumbConfig
            updateTimelineThumbCollectorVideoParams()
        }
    }

    /**
     * Treats any state other than PAUSED as playing.
     */
    fun togglePlay() {
        if (_playState.value == PlayState.PAUSED) {
            playVideo()
        } else {
            pauseVideo()
        }
    }

    /**
     * Pauses while a volume slider is dragged and resumes afterwards if playback was running.
     */
    fun handleVolumeChanges(inProgress: Boolean) {
        SdkLogger.debug(TAG, "handleVolumeChanges. User is changing = $inProgress")
        // Only the first call of a gesture records the play state, so later in-progress calls,
        // made after pausing, do not overwrite it.
        if (restorePlayingAfterVolumeChange == null) {
            restorePlayingAfterVolumeChange = isPlaying()
        }
        // Pauses while the slider is being changed.
        if (inProgress) {
            pauseVideo()
        } else {
            // If playback was running when the gesture began, it resumes.
            if (restorePlayingAfterVolumeChange == true) {
                // Playback resumes 500 ms after the gesture ends.
                viewModelScope.launch(Dispatchers.Main) {
                    delay(500)
                    playVideo()
                }
            }
            // Clearing the flag lets the next gesture capture the play state again.
            restorePlayingAfterVolumeChange = null
        }
    }

    /**
     * Pauses both players and publishes PAUSED.
     */
    fun pauseVideo() {
        _videoPlayer?.pause()
        audioPlayer.pause()
        notifyPlayState(PlayState.PAUSED)
    }

    /**
     * Applies a timeline action to the selected range; it does nothing when no range is selected.
     */
    fun onActionSelected(action: TrimmerAction) {
        val range = _timelineSelectedRangeData.value ?: return
        val videoMedias = currentVideoRecordRanges
        val index = videoMedias.indexOfFirst { it.mediaId == range.mediaId }

        // Returns when the index is past the end of the list.
        if (currentVideoRecordRanges.size <= index) return

        pauseVideo()
        when (action) {
            TrimmerAction.DELETE -> deleteVideo(index)
            // Rotation changes the range's metadata through `updateRange`; no media is re-encoded
            // here.
            TrimmerAction.ROTATE -> updateRange(range.copy(rotation = range.rotation.rotate()))
            // Opens the single-range trimmer and starts playback inside it.
            TrimmerAction.TRIM -> {
                setState(State.Trimmer(range))
                playVideo()
            }

            TrimmerAction.SPLIT -> splitVideo(index)
            // Volume adjustment is handled elsewhere; here it is only logged.
            TrimmerAction.ADJUST_VOLUME -> {
                SdkLogger.warning(TAG, "adjust volume action")
            }
        }
    }

    /**
     * Builds the action list for the current picture-in-picture state.
     */
    private fun getActionList(isEnabled: Boolean): List<CheckableData<TrimmerAction>> =
        trimmerActionsProvider.provide(currentVideoRecordRanges.isPipApplied()).map {
            // ADJUST_VOLUME stays enabled even when the others are disabled.
            CheckableData(it, isEnabled || it == TrimmerAction.ADJUST_VOLUME)
        }

    fun setTimelinePosition(positionMs: Long, pauseVideo: Boolean) {
        // Seeks on the full timeline, in absolute ms.
        _videoPlayer?.seekTo(positionMs.toInt(), true)
        if (pauseVideo) {
            pauseVideo()
        }
    }

    /**
     * A user stop posts a Failure carrying `StoppedTrimmerTaskException`, so observers can tell
     * cancellation apart from a trim error. Internal stops post nothing.
     */
    fun stopTrimmerThread(byUser: Boolean) {
        if (byUser) {
            _resultData.value = Event(TrimmerResult.Failure(StoppedTrimmerTaskException()))
        }

        // `TrimmerThread.interrupt` also sets its cancel flag and cancels the running task.
        trimmerThread?.interrupt()
        trimmerThread = null
    }

    /**
     * Checks the aspect whose class matches `aspect`.
     */
    fun selectAspectSettings(aspect: AspectSettings) {
        val existingAspectSettings = _aspectSettingsData.value ?: emptyList()
        val checkedIndex = existingAspectSettings.indexOfFirst { it.checked }
        // Matching is by class, so two instances of the same aspect type count as the same choice.
        // A type not in the list gives -1, which leaves nothing checked unless the list has one
        // entry.
        val newIndex = existingAspectSettings.indexOfFirst { it.data::class.java == aspect::class.java }

        // Original is rebuilt even when already checked, because its ratio is derived from the
        // current ranges in `getCheckedAspectsSettings`.
        if (checkedIndex != newIndex || aspect is EditorAspectSettings.Original) {
            _aspectSettingsData.value = getCheckedAspectsSettings(newIndex)
        }
    }

    /**
     * Updates the check marks first.
     */
    fun selectTransition(selected: TransitionEffectProvider<EffectDrawable>) {
        reportAddEffectEvent("trimmer", AnalyticsAddEffectType.TRANSITION)
        // Check marks update even when no transition preview is active.
        _checkableTransitions.value = getCheckableTransitions(selected)

        // The steps below apply only while a transition is being previewed.
        val videoData = _transitionsVideoData.value ?: return
        val videoRanges = videoData.videos
        var selectedTransitionData = activeTransitionData ?: return

        selectedTransitionData = selectedTransitionData.copy(effectProvider = selected)
        activeTransitionData = selectedTransitionData
        // Restarts the two-range preview from 0 with the new effect; the timeline is unchanged
        // until Done.
        _transitionsVideoData.value = VideoPlaylist(videoRanges, listOf(selectedTransitionData), 0L)
        _videoPlayer?.play(true)
    }

    /**
     * A fixed thumb aspect comes from the provider; thumbs sized by video use the default editor
     * aspect.
     */
    fun provideThumbAspect(): Float {
        val aspect = when (val provide = thumbAspectProvider.provide()) {
            is ThumbAspect.Fixed -> provide.aspectRatio.aspect
            is ThumbAspect.ByVideo -> aspectsProvider.provide().default.aspectRatio.aspect
        }
        return aspect.toFloat()
    }

    /**
     * Done commits the open state's edits. In Preview it starts the export instead.
     */
    fun performDoneAction() {
        // Branches on the state that is open.
        when (stateData.value) {
            is State.Aspects -> {
                applySelectedAspect()
                setState(State.Preview())
            }

            is State.Thumbs -> {
                applyRangesOrder()
                setState(State.Preview())
            }

            is State.Transitions -> {
                applySelectedTransition()
                setState(State.Preview())
            }

            is State.Trimmer -> {
                // This branch switches to Preview inside `applySingleTrimmerRangeChanges`.
                applySingleTrimmerRangeChanges()
            }

            else -> prepareAndTrim()
        }
    }

    /**
     * Cancel reverts the open state and returns to Preview. It returns false in Preview so the
     * caller can handle back navigation itself.
     */
    fun performCancelAction(): Boolean {
        return when (stateData.value) {
            is State.Aspects -> {
                restorePreviousAspect()
                setState(State.Preview())
                true
            }

            is State.Thumbs -> {
                restorePreviousRangesOrder()
                setState(State.Preview())
                true
            }

            is State.Transitions -> {
                restorePreviousTransitions()
                setState(State.Preview())
                true
            }

            is State.Trimmer -> {
                // Puts the original range back into the player before leaving the trimmer.
                discardSingleTrimmerChanges()
                // Passes the saved offset so the playhead returns to where it was inside the
                // range.
                setState(State.Preview(activeVideoRangeOffsetPos))
                true
            }

            else -> {
                // Nothing to revert in Preview or other states.
                false
            }
        }
    }

    /**
     * Clears session data only outside drafts mode.
     */
    fun clearCurrentSession() {
        // In drafts mode the saved session, slideshow and thumbnail cache are kept.
        if (isDraftsMode().not()) {
            effectsRepository.resetVolumes()
            editorSessionHelper.clearSlideshow()
            editorSessionHelper.clearTrimmerSession()
            editorSessionHelper.setAspectSettings(null)
            thumbCollectorsCache.clearCache()
        }
        // The -1 volume values are written in both modes.
        effectsRepository.setOriginalVideoVolume(-1f)
        effectsRepository.setAdditionalAudioVolume(-1f)
    }

    /**
     * Deletes slideshow files that no current range uses as its source.
     */
    fun clearLastCreatedSlideshows() {
        val videoUriPaths = currentVideoRecordRanges.map { it.sourceUri.path }
        // Keeps a file only when its path equals some range's `sourceUri` path.
        editorSessionHelper.slideshowStorage.listFiles()?.deleteIf {
            !videoUriPaths.contains(it.path)
        }
    }

    fun clearSurfaceHolder(holder: SurfaceHolder) {
        _videoPlayer?.clearSurfaceHolder(holder)
    }

    /**
     * Stops all worker threads, releases the audio player and returns the video player to the
     * provider. `prepare` is needed before playback can resume.
     */
    fun releaseResources() {
        stopSingleTrimmerVideoThumbsThread()
        stopTimelineVideoThumbsThread()
        stopTrimmerThread(false)

        audioPlayer.release()

        _videoPlayer?.let {
            videoPlayerProvider.releaseInstance(it)
        }
        // Cleared so later calls skip the released player.
        _videoPlayer = null
    }

    /**
     * Stores the adjusted ranges in the timeline and the repository.
     */
    fun setAdditionalAudioVolume(volume: Float) {
        val videoData = _timelineVideoData.value ?: return
        val videoRanges = applyAdditionalAudioVolume(videoData.videos, volume)
        // Writing the timeline also pushes the playlist to the player through `timelineVideoData`,
        // but only while it is observed.
        _timelineVideoData.value = videoData.copy(videos = videoRanges)
        // Also sent to the player directly, so the change plays even without an observer.
        this._videoPlayer?.setVideoRanges(videoRanges)
        effectsRepository.setAdditionalAudioVolume(volume)
    }

    /**
     * Builds volume slider parameters for the current ranges.
     */
    fun getPipVolumeParams(): AdvancedAudioVolumeParams {
        val videoRanges = _timelineVideoData.value?.videos ?: emptyList<VideoRecordRange>()
        return advancedAudioVolumeParamsProvider.provideForVideo(videoRanges, effectsRepository).also {
            // Only the first result is kept as the baseline for `containsVolumeChanges`.
            if (initialVolumeParams == null) {
                initialVolumeParams = it
            }
        }
    }

    /**
     * Restores the slider values passed in; null means that channel is left unchanged.
     */
    fun discardVolumes(previousOriginalVolume: Int?, previousAdditionalVolume: Int?) {
        // Playback handling is wrapped around the restore only when something is restored.
        val needRestorePlay = previousOriginalVolume != null || previousAdditionalVolume != null

        // Marks a gesture start, so playback pauses and its prior state is remembered.
        if (needRestorePlay) {
            handleVolumeChanges(true)
        }

        // Slider integers are converted with `asSystemAudioVolume` before being applied.
        if (previousOriginalVolume != null) {
            setOriginalAudioVolume(previousOriginalVolume.asSystemAudioVolume())
        }
        if (previousAdditionalVolume != null) {
            setAdditionalAudioVolume(previousAdditionalVolume.asSystemAudioVolume())
        }

        if (needRestorePlay) {
            handleVolumeChanges(false)
        }
    }

    /**
     * Applies the original-audio volume to the player and the repository.
     */
    fun setOriginalAudioVolume(volume: Float) {
        this._videoPlayer?.setVolume(volume)
        effectsRepository.setOriginalVideoVolume(volume)
    }

    /**
     * Writes the volumes on the IO dispatcher without blocking the caller.
     */
    fun saveVolumeChanges() {
        viewModelScope.launch(Dispatchers.IO) {
            serializeVolumeChanges()
        }
    }
    // endregion

    // region Private Methods
    /**
     * Aspect stored in the current session.
     */
    private fun getSelectedAspect(): AspectSettings {
        // Reads the aspect saved in the current session.
        return sessionProvider.getCurrentSession().aspect.value
    }

    /**
     * Delegates to the lazily read `draftsMode` flag.
     */
    private fun isDraftsMode() = draftsMode

    /**
     * Saves the checked aspect to the session.
     */
    private fun applySelectedAspect() {
        // `first` throws `NoSuchElementException` when nothing is checked.
        sessionProvider.setAspectSettings((_aspectSettingsData.value ?: emptyList()).first { it.checked }.data)
    }

    /**
     * Re-checks the aspect saved in the session, undoing any choice made on the aspects screen.
     */
    private fun restorePreviousAspect() {
        val aspect = getSelectedAspect()
        selectAspectSettings(aspect)
    }

    /**
     * Commits the previewed effect to the transition that has the same left range.
     */
    private fun applySelectedTransition() {
        // Does nothing unless a transition was being previewed.
        val selectedTransitionData = activeTransitionData ?: return
        val currentRanges = currentVideoRecordRanges
        // Transitions are keyed by their left range, and only that one takes the new effect.
        val transitions = currentTransitions.map { transition ->
            if (transition.leftVideoRecordId == selectedTransitionData.leftVideoRecordId) {
                transition.copy(effectProvider = selectedTransitionData.effectProvider)
            } else {
                transition
            }
        }

        // The position is summed from the ranges up to and including the left range.
        val index = currentRanges.indexOfFirst { it.mediaId == selectedTransitionData.leftVideoRecordId }
        // Example: ranges of 4000 and 6000 ms with the transition after the first give 4000. The
        // playlist seek is then 3500, so the effect plays soon after returning to the timeline.
        val positionMs = currentRanges
            .take(index + 1)
            .fold(0L) { acc, range -> acc + range.providePlaybackDurationMs() }

        // Seek 500 ms before the end of the left video record range
        _timelineVideoData.value = VideoPlaylist(currentRanges, transitions, positionMs - 500L)
        // Saves the ranges together with the new transitions.
        serializeVideoRanges()
    }

    /**
     * Commits the reorder screen.
     */
    private fun applyRangesOrder() {
        // The checked item becomes the timeline selection, or none.
        _timelineSelectedRangeData.value = (checkableVideoThumbs.value ?: emptyList()).firstOrNull { it.checked }?.data
        if (_timelineSelectedRangeData.value != null) {
            seekToStartOfCheckedThumb()
        }

        // Without a reorder playlist the order is left as it was.
        val videoRanges = _thumbsVideoData.value?.videos ?: return
        // Each pair keeps the effect that its left range had before, even with a new right
        // neighbour.
        val transitions = calculateTransitions(videoRanges)

        // No seek position is given, so the playlist uses the `VideoPlaylist` default.
        _timelineVideoData.value = VideoPlaylist(videoRanges, transitions)
        serializeVideoRanges()
        // Original aspect depends on range order, so it is recomputed and saved.
        updateSelectedAspect()
        // Timeline thumbnails are requested again in the new order.
        updateTimelineThumbCollectorVideoParams()
    }

    /**
     * Drops the reordered list and puts the committed playlist back into the player.
     */
    private fun restorePreviousRangesOrder() {
        // The selection still follows the last checked thumb, even though the order reverts.
        _timelineSelectedRangeData.value = (checkableVideoThumbs.value ?: emptyList()).firstOrNull { it.checked }?.data

        val videoRanges = _timelineVideoData.value?.videos ?: emptyList()
        val transitions = _timelineVideoData.value?.transitions ?: emptyList()
        // Seeks to just after the selected range's separator, or -1 when nothing is selected.
        val videoSeekPos = _timelineSelectedRangeData.value?.let {
            getStartRangeSeekPositionMs(it)
        } ?: -1L

        // Re-setting the same ranges pushes the committed playlist back to the player through the
        // mediator.
        _timelineVideoData.value = VideoPlaylist(videoRanges, transitions, videoSeekPos)
    }

    /**
     * Apply only in case of successful trim by done action or single result when navigating to the preview range data
     * screen.
     */
    private fun applySingleTrimmerRangeChanges() {
        // Both checks throw `IllegalStateException` if the trimmer was not opened through
        // `setState`.
        val computedVideoRecordRange = checkNotNull(tempVideoRecordRange) {
            "New trim range must exist!"
        }
        val videoRecordRange = checkNotNull(activeVideoRecordRange) { "VideoRecordRage to save must exist!" }

        // The values are written into the copy made on entry, and that copy replaces the timeline
        // item below.
        videoRecordRange.playFromMs = computedVideoRecordRange.playFromMs
        videoRecordRange.playToMs = computedVideoRecordRange.playToMs
        videoRecordRange.rotation = computedVideoRecordRange.rotation

        // Looked up by `mediaId` because the item in the list is a different object.
        val index = currentVideoRecordRanges.indexOfFirst { it.mediaId == videoRecordRange.mediaId }

        if (index > -1) {
            updateVideoRecordRange(index, videoRecordRange)
        }

        // Saved even if the range is no longer on the timeline.
        serializeVideoRanges()
        // An offset of 0 places the playhead at the start of the trimmed range.
        setState(State.Preview())
    }

    /**
     * Puts the committed playlist back after a transitions preview.
     */
    private fun restorePreviousTransitions() {
        val videoData = _timelineVideoData.value ?: return
        // `lastStatePosition` was recorded by `setState` when the transitions state opened, so
        // playback returns there.
        _timelineVideoData.value = videoData.copy(seekPositionMs = lastStatePosition)
    }

    /**
     * Checks the export and posts the outcome.
     */
    private fun prepareAndTrim() {
        // The total playback duration must lie within the trim rule plus tolerance.
        val videoDuration = validateTrimmerDuration(currentVideoRecordRanges.calculateDuration())
        val result = when (videoDuration) {
            TrimmerDurationValidationResult.VALID -> {
                // Free space is checked only for a valid duration.
                if (hasEnoughSpace()) {
                    trimVideo()
                    TrimmerResult.Progress
                } else {
                    TrimmerResult.Failure(NoSpaceLeftException())
                }
            }

            TrimmerDurationValidationResult.NOT_ENOUGH -> {
                TrimmerResult.Failure(NotEnoughDurationException())
            }

            TrimmerDurationValidationResult.OUT_OF_RANGE -> {
                TrimmerResult.Failure(OutOfRangeDurationException())
            }
        }
        // `setValue` here is dispatched before any `postValue` from `trimVideo`, so observers see
        // Progress first and then Success.
        _resultData.value = Event(result)
    }

    /**
     * Discard changes derived from [tempVideoRecordRange] and set the original value from [activeVideoRecordRange].
     */
    private fun discardSingleTrimmerChanges() {
        // Throws `IllegalStateException` outside the trimmer.
        val videoRecordRange = checkNotNull(activeVideoRecordRange) { "Video record range must exist!" }
        val range = Range(videoRecordRange.playFromMs, videoRecordRange.playToMs)
        val playerPosition = videoRecordRange.playFromMs
        // Resets the player to the original bounds at their start. Playback is paused only if it
        // was already paused, so running playback continues.
        updateTrimVideoRange(range, playerPosition, !isPlaying())
    }

    /**
     * Set window by normalizing current position with media sources.
     */
    private fun setupWindowFromCurrentPosition(positionMs: Long) {
        // Remembered to detect a jump back to the first range.
        val previousWindow = currentWindow
        // Maps the position to a window through the playlist mirrored in `durationHelper`.
        val timeBundle = durationHelper.getTimeBundleFromTotalPosition(positionMs.toInt())
        currentWindow = timeBundle.window

        // reset audio track position when playback returns to the first window
        if (previousWindow != currentWindow && currentWindow == 0) {
            // When playback wraps back to the first range, the audio track is re-aligned to match.
            audioPlayer.seekTo(calculateAudioTrackStartPositionMs(positionMs))
        }
    }

    /**
     * Apply playback for audio track.
     * @param currentPositionMs current player position in milliseconds.
     */
    private fun resolveAudioPlayback(currentPositionMs: Long) {
        // A position smaller than the previous one is treated as a backward seek, such as a loop
        // restart.
        val backwardsSeek = currentPositionMs < (playerPositionData.value ?: 0L)

        // The track plays only while video plays and the current range's source type accepts a
        // track; otherwise running audio is paused.
        if (_playState.value != PlayState.PAUSED && shouldPlayAudioTrack()) {
            val startPositionMs = calculateAudioTrackStartPositionMs(currentPositionMs)
            val audioTrackEndMs = audioTrackData?.toMs ?: 0L

            // Audio restarts after a backward jump in the trimmer or on a single-range timeline,
            // or when it is not playing. Otherwise the running audio is left alone so it does not
            // stutter.
            if ((isTrimOpen() && backwardsSeek) || (currentVideoRecordRanges.size == 1 && backwardsSeek) || !audioPlayer.isPlaying()) {
                // A track with a right border loops between the computed start and its end;
                // otherwise it plays and repeats from the computed start.
                if (audioTrackData?.hasRightBorder() == true) {
                    audioPlayer.playRangeInLoop(startPositionMs, audioTrackEndMs)
                } else {
                    audioPlayer.play(true, startPositionMs)
                }
            }
        } else if (audioPlayer.isPlaying()) {
            audioPlayer.pause()
        }
    }

    /**
     * Inserts new ranges right after the range under the playhead.
     */
    private fun addVideoRecordRanges(newVideoRecordRanges: List<VideoRecordRange>) {
        // Example: with 3 ranges and `currentWindow` 1, the new ranges go in at index 2. On an
        // empty timeline the window clamps to -1, so they go in at index 0.
        val currentVideoRecordRanges = currentVideoRecordRanges
            .toMutableList()
            .apply { syncCurrentWindow(this) }
            .apply { addAll(currentWindow + 1, newVideoRecordRanges) }
            .toList()
        // Seeks 1 ms past the separator before the first new range. An empty input gives -1, and
        // the selection then becomes null.
        val videoSeekPositionMs = newVideoRecordRanges.firstOrNull()?.let {
            // 1ms offset places the cursor right after the range separator
            val constantOffset = 1L
            val timeBeforeRangeMs = provideTimeBeforeRange(currentVideoRecordRanges, it.mediaId)
            timeBeforeRangeMs + constantOffset
        } ?: -1L

        // Transitions are recalculated so existing effects stay with their left ranges.
        _timelineVideoData.value = VideoPlaylist(currentVideoRecordRanges, calculateTransitions(currentVideoRecordRanges), videoSeekPositionMs)
        // The first added range becomes selected.
        _timelineSelectedRangeData.value = newVideoRecordRanges.firstOrNull()
        notifyDurationSum()
        serializeVideoRanges()
        updateSelectedAspect()
    }

    /**
     * Clamps `currentWindow` to the last valid index, -1 for an empty list.
     */
    private fun syncCurrentWindow(currentRanges: List<VideoRecordRange>) {
        if (currentRanges.size <= currentWindow) {
            currentWindow = currentRanges.lastIndex
        }
    }

    // Restore transitions between adjacent video ranges from session data
    private fun restoreTransitions(videoRanges: List<VideoRecordRange>) =
        if (editorConfig.supportsTransitions) {
            // Saved transition names are listed in pair order.
            val savedTransitions = sessionProvider.getCurrentSession().transitions.value
            // One transition per adjacent pair, for example 2 for 3 ranges.
            videoRanges.windowed(2).mapIndexed { index, twoRanges ->
                val (left, right) = twoRanges
                // A name that matches no provider's drawable class name gives
                // `EmptyTransitionEffectProvider`.
                val savedTransition = savedTransitions.getOrElse(index) { "" }
                // A transition is available only when both neighbours play for more than 500 ms.
                TransitionData(
                    left.mediaId,
                    right.mediaId,
                    // if video ranges is less than 500ms - transition is not available
                    left.providePlaybackDurationMs() > 500L && right.providePlaybackDurationMs() > 500L,
                    editorEffects.transitions.firstOrNull { savedTransition == it.provide()::class.java.simpleName }
                        ?: EmptyTransitionEffectProvider()
                )
            }
        } else {
            emptyList()
        }

    // Keep the effect of an existing transition with the same left video range
    private fun calculateTransitions(videoRanges: List<VideoRecordRange>): List<TransitionData> =
        if (editorConfig.supportsTransitions) {
            // Builds one transition per adjacent pair, keeping prior effects.
            videoRanges.windowed(2).map { twoRanges ->
                val (left, right) = twoRanges
                // Reads the committed transitions, so call this before writing the new playlist.
                val currentTransitions = _timelineVideoData.value?.transitions ?: emptyList()
                // Effects are keyed by the left range's `mediaId`; a left range without a prior
                // transition gets the empty effect.
                val currentTransition = currentTransitions.firstOrNull { it.leftVideoRecordId == left.mediaId }

                TransitionData(
                    left.mediaId,
                    right.mediaId,
                    // if video ranges is less than 500ms - transition is not available
                    left.providePlaybackDurationMs() > 500L && right.providePlaybackDurationMs() > 500L,
                    currentTransition?.effectProvider ?: EmptyTransitionEffectProvider()
                )
            }
        } else {
            emptyList()
        }

    /**
     * Removes one range, keeping the playhead and moving the selection.
     */
    private fun deleteVideo(index: Int) {
        val videoRanges = currentVideoRecordRanges.toMutableList()
        // The last remaining range cannot be deleted; an error event is raised instead.
        if (videoRanges.size <= 1) {
            _actionsError.value = Event(ActionError.DELETE)
            return
        }

        // The absolute playhead is kept, so after deletion it lands in whatever now occupies that
        // time.
        val positionMs = playerPositionData.value ?: 0L
        videoRanges.removeAt(index)

        _timelineVideoData.value = VideoPlaylist(
            videoRanges,
            calculateTransitions(videoRanges),
            positionMs.coerceAtLeast(0L)
        ) // keep current position
        // Selects the range now at the same index, or the last one. Example: deleting index 2 of 3
        // selects new index 1.
        _timelineSelectedRangeData.value = videoRanges[index.coerceAtMost(videoRanges.lastIndex)]
        updateTimelineThumbCollectorVideoParams()
        notifyDurationSum()
        serializeVideoRanges()
        updateSelectedAspect()
    }

    /**
     * Splits a range at the playhead.
     */
    private fun splitVideo(index: Int) {
        val videoRanges = currentVideoRecordRanges.toMutableList()
        val videoRange = videoRanges[index]
        val splitPosition = playerPositionData.value ?: 0L
        // Offset of the playhead inside the range. Example: ranges of 5000 and 8000 ms, playhead
        // at 7000 and index 1 give 2000.
        val splitGap = splitPosition - videoRanges.take(index).toDurationList().sum()
        // Both parts must reach `trimmerMinSourceVideoDurationMs`. With a 1000 ms minimum, the
        // example gives a left part of 2000 ms and a right part of about 6000 ms, so it passes.
        if (splitGap < editorConfig.trimmerMinSourceVideoDurationMs
            || (videoRange.providePlaybackDurationMs() - splitGap) < editorConfig.trimmerMinSourceVideoDurationMs) {

            _actionsError.value = Event(ActionError.SPLIT)
            return
        }

        // The left part gets a new random id. Because transitions are keyed by left id, the
        // transition that followed the original range stays with the right part.
        val newRange = videoRange.copy(
            mediaId = ParcelUuid(UUID.randomUUID()),
            playToMs = videoRange.playFromMs + splitGap)
        // The right part starts 1 ms after the left part's end, so the two parts do not share that
        // millisecond.
        val updatedRange = videoRange.copy(playFromMs = videoRange.playFromMs + splitGap + 1)

        videoRanges.removeAt(index)
        videoRanges.addAll(index, listOf(newRange, updatedRange))

        // + 1 is expected relative seek offset
        _timelineVideoData.value = VideoPlaylist(videoRanges, calculateTransitions(videoRanges), splitPosition + 1)
        // select the right part of the split range
        _timelineSelectedRangeData.value = videoRanges[index + 1]

        // Pauses after the split; the playlist above places the playhead 1 ms past the split.
        pauseVideo()
        notifyDurationSum()
        serializeVideoRanges()
        updateSelectedAspect()
        updateTimelineThumbCollectorVideoParams()
    }

    /**
     * Sets up the trimmer's working state.
     */
    private fun prepareVideoRecordRangeToTrim(videoRecordRange: VideoRecordRange) {
        // Both are copies, so trimming edits never touch the timeline list until Done.
        activeVideoRecordRange =
            currentVideoRecordRanges.find { it.mediaId == videoRecordRange.mediaId }?.copy()
        // A range not on the timeline leaves both working ranges null.
        tempVideoRecordRange = activeVideoRecordRange?.copy()
        _rotation.value = tempVideoRecordRange?.rotation
        _timelineSelectedRangeData.value = videoRecordRange
        // Example: playhead at 7000 with 5000 ms of ranges before it gives an offset of 2000.
        activeVideoRangeOffsetPos = playerPositionData.value
            ?.minus(provideTimeBeforeRange(currentVideoRecordRanges, videoRecordRange.mediaId)) ?: 0L
    }

    /**
     * Starts video and publishes PLAYING; audio follows on the next position update.
     */
    fun playVideo() {
        _videoPlayer?.play(true)
        notifyPlayState(PlayState.PLAYING)
    }

    /**
     * `setValue`, so this must run on the main thread.
     */
    private fun notifyPlayState(state: PlayState) {
        _playState.value = state
    }

    // Deselect the range when it leaves the visible timeline, otherwise update split availability
    private fun checkSelectedRangeRelativePosition(positionMs: Long) {
        // Nothing to check without a selection.
        val selectedRange = _timelineSelectedRangeData.value ?: return
        val timeBeforeRange = provideTimeBeforeRange(currentVideoRecordRanges, selectedRange.mediaId)
        val timeAfterRange = timeBeforeRange + selectedRange.providePlaybackDurationMs()
        // The visible timeline is the playhead plus or minus half the timeline span.
        val timeHalfOfTimelineMs = timelineDurationMs / 2

        // Example: a 10000 ms span with the playhead at 20000 shows 15000..25000. A range at
        // 12000..16000 overlaps and stays selected; one at 0..4000 is deselected.
        if (timeBeforeRange <= (positionMs + timeHalfOfTimelineMs)
            && timeAfterRange >= (positionMs - timeHalfOfTimelineMs)) {
            // Split is offered only while the playhead lies inside the selected range; in the
            // example above it is disabled.
            isSplitAvailable.value = timeBeforeRange <= positionMs && positionMs <= timeAfterRange
        } else {
            // Deselecting disables the actions through `trimmerActions`.
            _timelineSelectedRangeData.value = null
        }
    }

    /**
     * Seeks the reorder playlist to the checked item.
     */
    private fun seekToStartOfCheckedThumb() {
        val thumbData = checkableVideoThumbs.value ?: emptyList()
        // The rows before the first checked one. With nothing checked this covers every row, and
        // the seek goes to the end.
        val uncheckedRanges = thumbData.takeWhile { it.checked.not() }
        val offsetMs = uncheckedRanges.fold(0L) { acc, range -> acc + range.data.providePlaybackDurationMs() }
        // The 1 ms lands past the separator, inside the checked range.
        _videoPlayer?.seekTo(offsetMs.toInt() + 1, false)
    }

    /**
     * Seek target for the start of a range on the timeline.
     */
    private fun getStartRangeSeekPositionMs(range: VideoRecordRange, offsetMs: Long = 0L): Long {
        val timeBeforeRange = provideTimeBeforeRange(currentVideoRecordRanges, range.mediaId)
        // Non-first ranges get 1 ms past the separator, for example 5001 when 5000 ms precede it;
        // the first range starts at 0.
        val targetMs = if (timeBeforeRange != 0L) {
            // 1ms added to position cursor right after separator, otherwise it can break video range correspondence
            timeBeforeRange + 1L
        } else {
            0L
        } + offsetMs
        return targetMs
    }

    /**
     * Seeks without pausing.
     */
    private fun seekToStartOfRange(range: VideoRecordRange, offsetMs: Long = 0L) {
        val targetMs = getStartRangeSeekPositionMs(range, offsetMs)
        setTimelinePosition(targetMs, false)
    }

    /**
     * Replaces one timeline item and recalculates transitions.
     */
    private fun updateVideoRecordRange(index: Int, updated: VideoRecordRange) {
        val ranges = currentVideoRecordRanges.toMutableList()
        ranges[index] = updated
        _timelineVideoData.value =
            VideoPlaylist(ranges, calculateTransitions(ranges))

        // Keeps the selection object in step with the replaced item.
        if (_timelineSelectedRangeData.value?.mediaId == updated.mediaId) {
            _timelineSelectedRangeData.value = updated
        }
    }

    /**
     * Delegates to `vibrationManager` for the given duration.
     */
    private fun makeOneShotVibration(durationMs: Long) {
        vibrationManager.vibrate(durationMs)
    }

    /**
     * Prepare video range for TrimmerView: apply the new trim range to the active video range.
     */
    private fun prepareVideoRangeForTrimmerView(trimViewRange: Range<Long>) {
        // The working range is applied only while its source range is still on the timeline.
        val index = currentVideoRecordRanges
            .indexOfFirst { it.mediaId == activeVideoRecordRange?.mediaId }
        if (index > -1) {
            // Seeks to the window start and pauses only if already paused.
            updateTrimVideoRange(trimViewRange, trimViewRange.lower, !isPlaying())
        }
    }

    /**
     * Example: a 90000 ms source with a 60000 ms maximum gives 60000; outside the trimmer this is
     * 0.
     */
    private fun calculateAvailableDurationForTrimmer(): Long =
        activeVideoRecordRange?.let { minOf(it.durationMs, trimRule.maxVideoDurationMs) } ?: 0L

    /**
     * True only for PLAYING.
     */
    private fun isPlaying(): Boolean = _playState.value == PlayState.PLAYING

    /**
     * The player is sized for the session aspect, not for an unsaved choice on the aspects screen.
     */
    private fun getRenderSize(): Size {
        val videoSize = mediaResolutionProvider.provideOptimalTrimmerVideoSize()
        return mediaSizeResolver.resolveSize(videoSize, getSelectedAspect().aspectRatio)
    }

    /**
     * Asks the collector thread to stop and forgets its handler.
     */
    private fun stopTimelineVideoThumbsThread() {
        timelineThumbsCollectorHandler?.sendShutdown()
        timelineThumbsCollectorHandler = null
    }

    /**
     * Asks the trimmer collector thread to stop and forgets its handler.
     */
    private fun stopSingleTrimmerVideoThumbsThread() {
        trimmerThumbsCollectorHandler?.sendShutdown()
        trimmerThumbsCollectorHandler = null
    }

    /**
     * Loads the player with the range being trimmed.
     */
    private fun switchToTrimmerInternal() {
        val currentRange = currentVideoRecordRanges.withIndex().firstOrNull { it.value.mediaId == activeVideoRecordRange?.mediaId } ?: return
        // The committed range is used here; the trimmer collector's metadata later narrows it to
        // the allowed window.
        val newRanges = listOf(currentRange.value)
        // Transitions are cleared and the player starts at 0, because a single range has no
        // neighbours.
        _videoPlayer?.setVideoRanges(newRanges, 0)
        _videoPlayer?.setEffects(Effects())
        playVideo()
        // Creates the trimmer collector if needed and requests its thumbnails.
        updateTrimmerThumbCollectorVideoParams()
    }

    /**
     * Rebuilds the full timeline playback after the trimmer closes.
     */
    private fun switchToPreviewFromTrimmerInternal(videoOffsetMs: Long) {
        val videoRecordRanges = currentVideoRecordRanges
        val targetVideoRange = _timelineSelectedRangeData.value
        // -1 is passed when nothing is selected.
        val targetSeekMs = targetVideoRange?.let { getStartRangeSeekPositionMs(it, videoOffsetMs) } ?: -1L
        // Restores the full playlist with its transition effects.
        _videoPlayer?.setVideoRanges(videoRecordRanges, targetSeekMs.toInt())
        val videoEffects = createTransitionEffects(videoRecordRanges, calculateTransitions(videoRecordRanges))
        _videoPlayer?.setEffects(Effects(videoEffects.toStack()))
        // Seeks again with the same target and offset through `setTimelinePosition`.
        _timelineSelectedRangeData.value?.let { seekToStartOfRange(it, videoOffsetMs) }
        // A position report is injected so that the playhead, window, audio and thumbnails update
        // at once, without waiting for the player.
        videoPlayerCallback.onVideoPositionChanged(targetSeekMs.toInt())

        // Clears the working ranges, ending the trimmer session.
        activeVideoRecordRange = null
        tempVideoRecordRange = null
    }

    /**
     * Switches screens. The branches run before `_stateData` changes, because `isTrimOpen` must
     * still describe the old state.
     */
    private fun setState(newState: State) {
        // Records the playhead for the outgoing state; the transitions cancel path returns to it.
        lastStatePosition = playerPositionData.value ?: 0L
        when (newState) {
            is State.Preview -> {
                // Leaving the trimmer restores the full playlist; other transitions to Preview
                // only pause.
                if (isTrimOpen()) {
                    stopSingleTrimmerVideoThumbsThread()
                    switchToPreviewFromTrimmerInternal(newState.offsetMs)
                }
                pauseVideo()
            }

            is State.Trimmer -> {
                // Must run first, since `switchToTrimmerInternal` looks up
                // `activeVideoRecordRange`.
                prepareVideoRecordRangeToTrim(newState.recordToTrim)
                // Loads the trimmed range into the player.
                switchToTrimmerInternal()
            }

            is State.Thumbs -> {
                // Publishing the reorder playlist rebuilds the checkable thumbs and reloads the
                // player.
                prepareVideoDataForThumbs()
                seekToStartOfRange(newState.selectedRange)
                pauseVideo()
            }

            is State.Aspects -> {
                pauseVideo()
            }

            is State.Transitions -> {
                val transition = newState.selectedTransition
                activeTransitionData = transition

                _checkableTransitions.value = getCheckableTransitions(transition.effectProvider)

                prepareVideoDataForTransitions()
                // With the empty transition there is nothing to show, so the preview stays paused.
                if (transition.effectProvider.clazz == EmptyTransitionDrawable::class.java) {
                    pauseVideo()
                } else {
                    playVideo()
                }
            }
        }

        // Apply changes to publics, all heavy data already were prepared for their usage.
        _stateData.value = if (newState is State.Preview) {
            // Aspect visibility is filled in here, whatever the caller passed.
            newState.copy(aspectVisibility = shouldShowAspects())
        } else {
            newState
        }
        // Runs after the state change so the trimmer or timeline branch matches the new state.
        notifyDurationSum()
    }

    /**
     * Publishes a reorder copy of the timeline.
     */
    private fun prepareVideoDataForThumbs() {
        val videoData = _timelineVideoData.value ?: return
        // Transitions are left out because the order may change.
        _thumbsVideoData.value = VideoPlaylist(videoData.videos, emptyList())
    }

    /**
     * Builds a short two-range playlist around the previewed transition.
     */
    private fun prepareVideoDataForTransitions() {
        val transitionData = activeTransitionData ?: return
        val leftVideoRecordId = transitionData.leftVideoRecordId
        val rightVideoRecordId = transitionData.rightVideoRecordId

        val leftVideoRange = _timelineVideoData.value?.videos?.firstOrNull { it.mediaId == leftVideoRecordId } ?: return
        val rightVideoRange = _timelineVideoData.value?.videos?.firstOrNull { it.mediaId == rightVideoRecordId } ?: return

        val leftDuration = leftVideoRange.providePlaybackDurationMs()
        // Keeps about the last 1250 ms of the left range, never starting earlier than `playToMs`
        // minus its playback duration. Example: `playToMs` 10000 gives `playFromMs` 8750 when the
        // range is longer than 1250 ms.
        val left = leftVideoRange.copy(playFromMs = (leftVideoRange.playToMs - 1250)
            .coerceAtLeast(leftVideoRange.playToMs - leftDuration))

        val rightDuration = rightVideoRange.providePlaybackDurationMs()
        // Keeps about the first 1250 ms of the right range, never past `playFromMs` plus its
        // playback duration.
        val right = rightVideoRange.copy(playToMs = (rightVideoRange.playFromMs + 1250)
            .coerceAtMost(rightVideoRange.playFromMs + rightDuration))

        // Publishing sends this playlist to the player with the one transition.
        _transitionsVideoData.value = VideoPlaylist(listOf(left, right), listOf(transitionData))
    }

    /**
     * Builds timed effects for the available transitions.
     */
    private fun createTransitionEffects(
        videoRanges: List<VideoRecordRange>,
        transitionsData: List<TransitionData>
    ): List<VisualTimedEffect> {
        // A separate helper leaves the shared `durationHelper` unchanged.
        val calculator = DurationHelper()
        calculator.setVideoRanges(videoRanges)

        return transitionsData.mapNotNull { transitionData ->
            // Skip empty or unavailable transitions
            val provider = transitionData.effectProvider

            // Empty or unavailable transitions produce no effect.
            if (provider is EmptyTransitionEffectProvider || !transitionData.isAvailable) {
                return@mapNotNull null
            }

            val windowLeft = videoRanges.indexOfFirst { it.mediaId == transitionData.leftVideoRecordId }
            // The effect covers 250 ms either side of this window value. For example, 4000 gives
            // 3750..4250, converted to window bundles and absolute positions.
            val duration = calculator.calculateDurationTillWindow(windowLeft + 1)
            val lowerValue = duration - 250
            val upperValue = duration + 250
            val lowerBundle = calculator.getTimeBundleFromTotalPosition(lowerValue)
            val upperBundle = calculator.getTimeBundleFromTotalPosition(upperValue)
            // The cast throws `ClassCastException` for a drawable that is not a
            // `VisualEffectDrawable`.
            val effect = provider.provide() as VisualEffectDrawable

            val lowerMs = calculator.calculateAbsolutePositionMs(lowerBundle)
            val upperMs = calculator.calculateAbsolutePositionMs(upperBundle)

            VisualTimedEffect(
                effectDrawable = effect,
                startTimeBundle = lowerBundle,
                startTotal = lowerMs,
                endTimeBundle = upperBundle,
                endTotal = upperMs
            )
        }
    }

    /**
     * Creates the timeline collector thread if needed.
     */
    private fun createTimelineThumbCollector() {
        if (timelineThumbsCollectorHandler != null) {
            return
        }

        // A single timeline collector thread is reused until it is stopped.
        timelineThumbsCollectorHandler = ThumbCollectorThread(
            context,
            VideoThumbsMessageHandler(timelineThumbsCollectorConsumer)
        ).startAndGetHandler()
    }

    /**
     * Send current video ranges to the timeline thumbs collector.
     */
    private fun updateTimelineThumbCollectorVideoParams() {
        // Without the timeline view's parameters, nothing is requested.
        val thumbsConfig = timelineThumbsConfig ?: return
        createTimelineThumbCollector()

        // Each range is described over its whole source, 0..`durationMs`; the trim bounds are
        // applied when chunks are requested.
        val thumbVideoRequestParams = currentVideoRecordRanges.map { videoRecordRange ->
            ThumbRequestParams.ThumbVideoRequestParams(
                videoRecordRange.mediaId,
                videoRecordRange.sourceUri,
                0L..videoRecordRange.durationMs,
                videoRecordRange.rotation
            )
        }

        val params = ThumbRequestParams(thumbsConfig, thumbVideoRequestParams)
        // First frames are requested only when the collector accepted the new parameters.
        if (timelineThumbsCollectorHandler?.sendRequestParams(params) == true) {
            timelineThumbsCollectorHandler?.sendCollectFirstFrames()
        }

        // Immediate reload around the playhead, but only on the timeline screen.
        if (isPreviewOpen()) {
            loadTimelineThumbnails(playerPositionData.value ?: 0L)
        }
    }

    /**
     * Request timeline thumbnails around the given position.
     */
    private fun loadTimelineThumbnails(targetPosMs: Long) {
        // Skipped until the timeline config exists.
        val config = timelineThumbsConfig ?: return

        // Requests one source range per timeline range, aligned by index.
        timelineThumbsCollectorHandler?.sendCollectVideoRangeMs(
            getThumbsCollectRanges(
                targetPosMs,
                config,
                currentVideoRecordRanges,
                false
            )
        )
    }

    /**
     * Creates the trimmer collector thread if needed.
     */
    private fun createTrimmerVideoThumbCollector() {
        if (trimmerThumbsCollectorHandler != null) {
            return
        }

        trimmerThumbsCollectorHandler = ThumbCollectorThread(
            context,
            VideoThumbsMessageHandler(trimmerThumbsCollectorConsumer)
        ).startAndGetHandler()
    }

    /**
     * Sends the trimmed range to the trimmer collector.
     */
    private fun updateTrimmerThumbCollectorVideoParams() {
        createTrimmerVideoThumbCollector()

        // Without trimmer parameters, nothing is requested, though the thread is already running.
        val thumbsConfig = trimmerThumbsConfig ?: return

        // Falls back to the whole timeline when no working range exists.
        val videoRanges = tempVideoRecordRange?.let { listOf(it) } ?: currentVideoRecordRanges
        val thumbVideoRequestParams = videoRanges.map { videoRecordRange ->
            ThumbRequestParams.ThumbVideoRequestParams(
                videoRecordRange.mediaId,
                videoRecordRange.sourceUri,
                0L..videoRecordRange.durationMs,
                videoRecordRange.rotation
            )
        }

        val params = ThumbRequestParams(thumbsConfig, thumbVideoRequestParams)
        if (trimmerThumbsCollectorHandler?.sendRequestParams(params) == true) {
            trimmerThumbsCollectorHandler?.sendCollectFirstFrames()
        }

        if (isTrimOpen()) {
            loadTrimmerThumbnails(playerPositionData.value ?: 0L)
        }
    }

    /**
     * Request trimmer thumbnails around the given position.
     */
    private fun loadTrimmerThumbnails(targetPosMs: Long) {
        // Skipped until the trimmer config exists.
        val config = trimmerThumbsConfig ?: return

        // `loadTrimmerThumbnails` receives source positions, hence relative mode for the single
        // working range.
        trimmerThumbsCollectorHandler?.sendCollectVideoRangeMs(
            getThumbsCollectRanges(
                targetPosMs,
                config,
                listOfNotNull(tempVideoRecordRange),
                true
            )
        )
    }

    /**
     * Returns, for each range in order, the source interval to thumbnail around a position; ranges
     * off screen get `LongRange.EMPTY`.
     */
    private fun getThumbsCollectRanges(
        targetPosMs: Long,
        thumbsConfig: ThumbRequestParams.ThumbsConfig,
        videoRanges: List<VideoRecordRange>,
        isRelativePosition: Boolean
    ): List<LongRange> {
        // On the timeline, the zoom scale shortens the span: scale 2 halves it.
        val msMultiplier = if (isRelativePosition) 1.0 else 1.0 / timelineThumbsScale
        // Example: a 10000 ms screen at scale 2 gives 5000, raised to the 60000 minimum.
        val scaledScreenDuration = ceil(thumbsConfig.screenDurationMs * msMultiplier)
            .toLong()
            .coerceAtLeast(THUMBS_PAGE_DURATION_MS)
        // 60000 times 1.5 gives 90000 ms fetched on each side of the target.
        val chunkDurationMs = (scaledScreenDuration * THUMBS_PAGE_DURATION_MULTIPLIER).roundToLong()
        val startChunkMs = targetPosMs - chunkDurationMs
        val endChunkMs = targetPosMs + chunkDurationMs
        var timeOffsetMs = 0L
        // `timeOffsetMs` accumulates playback durations, so each range's start is its position on
        // the timeline.
        return videoRanges.map { videoRecordRange ->
            val startTimeMs = timeOffsetMs
            // In relative mode the range spans its whole source, matching positions given in
            // source ms.
            val endTimeMs =
                if (isRelativePosition) videoRecordRange.durationMs else timeOffsetMs + videoRecordRange.providePlaybackDurationMs()
            // Example: target 100000 gives a window of 10000..190000. A 50000 ms range at 0..50000
            // overlaps, and a 200000 ms range at 50000..250000 overlaps too.
            val result = if (endTimeMs < startChunkMs || startTimeMs > endChunkMs) {
                // Skip ranges outside of the requested chunk
                LongRange.EMPTY
            } else {
                val chunkStartTimeMs = startChunkMs.coerceAtLeast(startTimeMs)
                val chunkEndTimeMs = endChunkMs.coerceAtMost(endTimeMs)
                val videoRangeStartFrom =
                    if (isRelativePosition) 0L else videoRecordRange.playFromMs
                // Timeline position is mapped to source time by adding `playFromMs`. In the
                // example, with `playFromMs` 1000, the first range yields 11000..51000.
                val localStartFrom = videoRangeStartFrom + (chunkStartTimeMs - startTimeMs)
                val localEndAt = videoRangeStartFrom + (chunkEndTimeMs - startTimeMs)
                localStartFrom..localEndAt
            }
            timeOffsetMs += videoRecordRange.providePlaybackDurationMs()
            result
        }
    }

    /**
     * Runs the export.
     */
    private fun trimVideo() {
        pauseVideo()
        // Only one trim thread runs at a time.
        stopTrimmerThread(false) // Stop previous before new start.

        // Low-class devices with a high-resolution source re-encode on a worker thread. Otherwise
        // the timeline is saved as it is.
        if (shouldTrimVideo()) {
            TrimmerThread().also {
                it.start()
                trimmerThread = it
            }
        } else {
            // Transitions are stored as timed effects on the IO dispatcher, alongside the session
            // save.
            viewModelScope.launch(Dispatchers.IO) {
                serializeTransitionsAsEffects()
            }

            // Saved with the current ranges, then Success is posted with the audio track.
            editorSessionHelper.saveEditorSession(currentVideoRecordRanges)
            // `postValue` lands after the Progress set in `prepareAndTrim`.
            _resultData.postValue(Event(TrimmerResult.Success(currentVideoRecordRanges, audioTrackData)))
        }
    }

    /**
     * Decides whether export needs re-encoding.
     */
    private fun shouldTrimVideo(): Boolean {
        // Devices ranked below PERF_C3_MEDIUM count as low class.
        val lowClassDevice = hardwareClassProvider.provideHardwareClass() < HardwareClass.PERF_C3_MEDIUM
        return lowClassDevice && currentVideoRecordRanges.any { isHqVideo(it) }
    }

    /**
     * Turns the committed transitions into serializable timed effects in the editor session. It
     * runs from IO coroutines.
     */
    internal fun serializeTransitionsAsEffects() {
        // With no timeline data, an empty effect list is stored.
        val ranges = _timelineVideoData.value
        val effects = ranges?.run { createTransitionEffects(videos, transitions) } ?: emptyList()
        editorSessionHelper.setTimedEffects(effects.asSerializableList())
    }

    /**
     * Copies both repository volumes into the saved editor effects.
     */
    internal fun serializeVolumeChanges() {
        val originalVolume = effectsRepository.getOriginalVideoVolume()
        val additionalVolume = effectsRepository.getAdditionalAudioVolume()
        SdkLogger.debug(TAG, "saveVolumeChanges: original = $originalVolume, additional = $additionalVolume")
        // Other fields of the stored editor effects are kept through `copy`.
        val editorEffect = editorSessionHelper.getEditorEffects()
        editorSessionHelper.setEditorEffects(editorEffect.copy(
            videoVolume = originalVolume,
            additionalSourceVolume = additionalVolume
        ))
    }

    /**
     * Reads the source resolution from file metadata.
     */
    private fun isHqVideo(videoRecordRange: VideoRecordRange): Boolean {
        // Metadata that cannot be read gives 0x0, which is not high quality.
        val (width, height) = FileMetadataRetriever.getForUri(context, videoRecordRange.sourceUri)?.use {
            it.width to it.height
        } ?: 0 to 0
        // Compares the pixel count with the FHD size squared.
        return width * height > VideoResolution.Exact.FHD.size * VideoResolution.Exact.FHD.size
    }

    /**
     * Classifies a total duration.
     */
    private fun validateTrimmerDuration(durationMs: Long): TrimmerDurationValidationResult {
        // Example: with a 3000 ms minimum and a 60000 ms maximum, 2967..60033 is accepted.
        val trimmerVideoRange = LongRange(
            trimRule.minVideoDurationMs - TRIM_RANGE_TOLERANCE_MS,
            trimRule.maxVideoDurationMs + TRIM_RANGE_TOLERANCE_MS,
        )

        // In that example 2960 is NOT_ENOUGH and 60040 is OUT_OF_RANGE.
        return when {
            durationMs in trimmerVideoRange -> TrimmerDurationValidationResult.VALID
            durationMs < trimmerVideoRange.first -> TrimmerDurationValidationResult.NOT_ENOUGH
            else -> TrimmerDurationValidationResult.OUT_OF_RANGE
        }
    }

    /**
     * The space check is based on the summed playback duration.
     */
    private fun hasEnoughSpace(): Boolean {
        val duration = currentVideoRecordRanges.sumOf { range -> range.providePlaybackDurationMs() }
        return editorSessionHelper.hasEnoughSpace(duration)
    }

    /**
     * Publishes durations for the open screen.
     */
    private fun notifyDurationSum() {
        // In the trimmer, the target is the working range's length, `playToMs` minus `playFromMs`.
        if (_stateData.value is State.Trimmer) {
            val videoRange = getCurrentVideoRecordRange()
            val fullDuration = videoRange?.let { listOf(it).toDurationList() } ?: emptyList()
            val targetRange = videoRange?.run { playToMs - playFromMs } ?: 0L
            _durationResultData.value = DurationResult(fullDuration, targetRange)
        } else {
            // Outside the trimmer the target is -1 and the list covers all ranges.
            val targetRange = -1L
            val fullDuration = currentVideoRecordRanges.toDurationList()
            _durationResultData.value = DurationResult(fullDuration, targetRange)
        }
    }

    /**
     * Saves the timeline on the IO dispatcher.
     */
    private fun serializeVideoRanges() {
        // Cancels an earlier save that has not finished, so rapid edits do not queue up saves.
        serializeVideosJob?.cancel()
        // The job reads the ranges and transitions when it runs, so it stores the newest timeline.
        serializeVideosJob = viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            editorSessionHelper.saveTrimmerSession(currentVideoRecordRanges, currentTransitions)
        }
    }

    /**
     * Declared after `init`, but only written after construction.
     */
    private var serializeVideosJob: Job? = null

    /**
     * Builds a fresh aspect list with one entry checked.
     */
    private fun getCheckedAspectsSettings(newIndex: Int): List<CheckableData<AspectSettings>> {
        val aspectSettings = aspectsProvider.provide().allAspects
        return aspectSettings.mapIndexed { index, aspect ->
            val checked = index == newIndex || aspectSettings.size == 1
            if (checked && aspect is EditorAspectSettings.Original) {
                aspect.setVideoRanges(currentVideoRecordRanges)
            }
            CheckableData(aspect, checked)
        }
    }

    /**
     * Builds the first aspect list during property initialization.
     */
    private fun getInitialAspectSettings(bundle: Bundle): List<CheckableData<AspectSettings>> {
        // Refreshes the session before its aspect is read below.
        sessionProvider.updateCurrentSessionData()
        val aspectSettings = aspectsProvider.provide().allAspects
        return aspectSettings.map { aspect ->
            val checked = aspect::class.java == getSelectedAspect()::class.java || aspectSettings.size == 1
            CheckableData(
                if (checked) getSelectedAspect() else aspect,
                checked
            )
        }
    }

    /**
     * Recomputes the checked aspect for the current ranges and stores it in the session.
     */
    private fun updateSelectedAspect() {
        val selectedData = _aspectSettingsData.value ?: emptyList()
        val current = selectedData.firstOrNull { it.checked }
        // Store the checked aspect in the session unless the aspects screen is open.
        if (current != null) {
            selectAspectSettings(current.data)
            if (!isAspectsOpen()) {
                applySelectedAspect()
            }
        }
    }

    /**
     * The empty provider comes first and is checked at the start.
     */
    private fun getInitialCheckableTransitions(): List<CheckableData<TransitionEffectProvider<EffectDrawable>>> {
        val initialProviders = listOf<TransitionEffectProvider<EffectDrawable>>(EmptyTransitionEffectProvider())
        val transitions = initialProviders + editorEffects.transitions
        // Only the empty provider starts checked.
        return transitions.map { CheckableData(it, (it is EmptyTransitionEffectProvider)) }
    }

    /**
     * Marks the entry whose drawable class equals the selected one; providers sharing a class are
     * all checked.
     */
    private fun getCheckableTransitions(selectedTransition: TransitionEffectProvider<EffectDrawable>): List<CheckableData<TransitionEffectProvider<EffectDrawable>>> {
        val currentTransitions = _checkableTransitions.value ?: emptyList()
        return currentTransitions.map { transitionData ->
            CheckableData(transitionData.data, transitionData.data.clazz == selectedTransition.clazz)
        }
    }

    /**
     * In the trimmer the working range, otherwise the range at `currentWindow`.
     */
    private fun getCurrentVideoRecordRange(): VideoRecordRange? =
        tempVideoRecordRange ?: currentVideoRecordRanges.getOrNull(currentWindow)

    /**
     * Decides whether the extra audio track plays.
     */
    private fun shouldPlayAudioTrack(): Boolean {
        val currentVideoRange = getCurrentVideoRecordRange() ?: return false
        // Ranges without a source type never play the track.
        val sourceType = currentVideoRange.type ?: return false
        return sourceType.isTrackApplicable()
    }

    /**
     * Calculate audio track position for the current player position, skipping the duration of preceding
     * video ranges that do not use the audio track.
     */
    private fun calculateAudioTrackStartPositionMs(
        currentPlayerPositionMs: Long,
        currentVideoRecordRange: VideoRecordRange? = getCurrentVideoRecordRange()
    ): Long {
        // Ranges before the current one on the timeline.
        val videosBefore = currentVideoRecordRange?.let { range ->
            currentVideoRecordRanges.takeWhile { it.mediaId != range.mediaId }
        } ?: emptyList()

        val isTrimOpen = isTrimOpen()

        // Example, not in the trimmer: a preceding 4000 ms non-CAMERA range, playhead at 7000 and
        // a 10000 ms track give 7000 - 4000 = 3000, so audio starts at `fromMs` + 3000.
        val videosBeforeLength = videosBefore
            .filter { if (isTrimOpen) it.type == VideoSourceType.CAMERA else it.type != VideoSourceType.CAMERA }
            .toDurationList()
            .sum()
            .let {
                // In the trimmer, preceding CAMERA ranges are summed and the trim start is
                // subtracted. Example: 5000 - 2000 with a playhead at 3500 gives 6500.
                if (isTrimOpen) {
                    it - (tempVideoRecordRange?.playFromMs?.toInt() ?: 0)
                } else {
                    -it
                }
            }

        val adjustedPosition = currentPlayerPositionMs + videosBeforeLength
        // The number of whole track lengths contained in the adjusted position.
        val skipAudioTracksCount = adjustedPosition / audioTrackDataDurationMs

        val audioTrackStartFrom = audioTrackData?.fromMs ?: 0L
        // Past one track length, the position wraps. Example: 23000 with a 10000 ms track gives
        // `fromMs` + 3000.
        val startPositionMs = if (skipAudioTracksCount >= 1) {
            audioTrackStartFrom + abs(adjustedPosition % audioTrackDataDurationMs)
        } else {
            audioTrackStartFrom + adjustedPosition
        }
        return startPositionMs
    }

    /**
     * Prepares the extra audio track.
     */
    private fun configureAudioPlayer(trackData: TrackData?) {
        if (trackData == null) {
            return
        }
        audioTrackData = trackData

        // A bounded track uses its own duration, otherwise the file's duration is read.
        val durationMs = try {
            if (trackData.hasRightBorder()) {
                trackData.durationMs()
            } else {
                val localAudioFilePath = trackData.localUri.toFile().path
                audioDurationExtractor.extractDurationMilliSec(localAudioFilePath)
            }
        } catch (ex: IllegalArgumentException) {
            SdkLogger.warning(TAG, "DurationExtractor exception: ${ex.message}")
            return
        } catch (ex: IOException) {
            SdkLogger.warning(TAG, "DurationExtractor exception: ${ex.message}")
            return
        }
        // If extraction failed, this point is not reached: `audioTrackData` stays set, but the
        // duration and player are left as they were.
        audioTrackDataDurationMs = durationMs

        // Prepares the track at the current playhead with repeat on.
        audioPlayer.apply {
            prepareTrack(trackData.localUri)
            seekTo(playerPositionData.value ?: 0L)
            repeat(true)
        }
    }

    /**
     * An unknown id sums every range, because `takeWhile` never stops.
     */
    private fun provideTimeBeforeRange(ranges: List<VideoRecordRange>, rangeId: ParcelUuid) =
        ranges.takeWhile { it.mediaId != rangeId }.sumOf { it.providePlaybackDurationMs() }

    /**
     * Re-enables actions after a split availability change.
     */
    private fun toggleActionButtons(actions: List<CheckableData<TrimmerAction>>, isSplitEnabled: Boolean): List<CheckableData<TrimmerAction>> =
        actions.map {
            when (it.data) {
                TrimmerAction.DELETE -> {
                    // DELETE is disabled when one range or none is left.
                    val isInvulnerable = (_timelineVideoData.value?.videos?.size ?: 0) <= 1
                    it.copy(checked = !isInvulnerable)
                }
                TrimmerAction.SPLIT -> it.copy(checked = isSplitEnabled)
                else -> it.copy(checked = true)
            }
        }
    // endregion

    // region Threads
    private inner class TrimmerThread : Thread() {
        /**
         * Task for the range being encoded; `interrupt` cancels it.
         */
        private var regularTrimTask: TrimmerTask? = null
        /**
         * Checked between ranges so that interrupting stops before the next one starts.
         */
        private var canceled = false

        /**
         * Runs off the main thread, so results go through `postValue`.
         */
        override fun run() {
            // Only high-resolution ranges are re-encoded. Each gets a file in draft storage named
            // with a timestamp and the range's hash code.
            val filesToTrim = currentVideoRecordRanges.filter { isHqVideo(it) }.map {
                it to prepareFileForTrimmedVideo(MediaFileNameHelper().generateTimestampName() + "_" + it.hashCode() + ".mp4")
            }

            // Any exception, including cancellation, makes `result` null and the outcome a
            // Failure.
            val result = runCatching {
                performTrim(filesToTrim)
                    .map { editorSessionHelper.saveVideo(it) }
                    .let { trimmedVideos ->
                        currentVideoRecordRanges.map { video ->
                            trimmedVideos.firstOrNull { it.mediaId == video.mediaId } ?: video
                        }
                    }
            }.getOrNull()

            // Trimmed results replace the timeline items with the same `mediaId`; the rest stay as
            // they were.
            val trimmerResult: TrimmerResult = result?.let {
                viewModelScope.launch(Dispatchers.IO) {
                    serializeTransitionsAsEffects()
                }
                editorSessionHelper.saveEditorSession(it)
                TrimmerResult.Success(it, audioTrackData)
            } ?: TrimmerResult.Failure()

            // The intermediate files are deleted after saving, whether or not the trim worked.
            filesToTrim.forEach { it.second.delete() }
            // The last step, so observers get the result after cleanup.
            _resultData.postValue(Event(trimmerResult))
        }

        /**
         * Trim each video range into its paired file.
         */
        @Throws(VETaskException::class, InterruptedException::class)
        private fun performTrim(videoRanges: List<Pair<VideoRecordRange, File>>): List<VideoRecordRange> {
            // Each range is encoded by its own task into its paired file, and the outputs are
            // flattened in order.
            val trimmed = videoRanges.map { (range, file) ->
                if (canceled) throw InterruptedException()
                regularTrimTask = TrimmerTask(context, videoDecoderFactory, videoDurationExtractor)
                regularTrimTask!!.execute(
                    listOf(
                        TrimmerTask.Params(
                            listOf(range),
                            file,
                            false,
                            getDrawSize(range),
                            false
                        )
                    )
                )
            }.flatten()

            return trimmed
        }

        /**
         * Stops the next range from starting and cancels the one in progress.
         */
        override fun interrupt() {
            canceled = true
            regularTrimTask?.cancel()

            super.interrupt()
        }

        /**
         * File in the draft storage root for a trimmed video.
         */
        private fun prepareFileForTrimmedVideo(filename: String): File =
            Uri.fromFile(draftManager.getStorageProvider().rootStorageDir)
                .buildUpon().appendPath(filename).build().toFile()

        /**
         * Output size from the optimal trimmer size and an Original aspect computed for this range
         * alone.
         */
        private fun getDrawSize(videoRecordRange: VideoRecordRange): Size {
            val aspectSettings = EditorAspectSettings.Original().apply {
                setVideoRanges(listOf(videoRecordRange))
            }
            val videoSize = mediaResolutionProvider.provideOptimalTrimmerVideoSize()
            return mediaSizeResolver.resolveSize(videoSize, aspectSettings.aspectRatio)
        }
    }
    // endregion
}
