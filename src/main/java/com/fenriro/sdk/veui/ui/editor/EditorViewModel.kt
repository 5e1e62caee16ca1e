/*
 * Drives the video editor screen. It owns the VideoPlayer taken from VideoPlayerProvider and keeps
 * four things in step: the effects repository, the set of object effects (text, stickers,
 * interactions, blur, captions), the per-type timeline history stacks and the UI-facing LiveData
 * and flows. onCreate or onReOpen bind the player and register repository callbacks. From then on
 * every effect change reaches the player and is summarised into AppliedEffectsState, and
 * releaseResources must remove those callbacks before the player goes back to its provider. A
 * recommended-sound mode loops a track through AudioPlayer beside the video and commits it to the
 * repository only on save. Draft saving, serialization and export preparation run as coroutines in
 * viewModelScope and report progress through _waitingState.
 */
package com.fenriro.sdk.veui.ui.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Size
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.gl.GlViewport
import com.fenriro.sdk.core.render.TextRenderManager
import com.fenriro.sdk.core.render.text.TextStyles
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.PopUpDialogProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.playback.PlaybackError
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.PlayerState
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.data.aiclipping.AiClippingMusicHelper
import com.fenriro.sdk.ve.data.aiclipping.DownloadState
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageHandler
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.EditorNextAction
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.ObjectEffectEditorFeatureProvider
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.SerializableEditorEffects
import com.fenriro.sdk.veui.data.stickers.StickerKeyProvider
import com.fenriro.sdk.veui.domain.ActionEffectsHelper
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.ColorGenerator
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.musicEffects
import com.fenriro.sdk.veui.domain.originalVideoVolume
import com.fenriro.sdk.veui.domain.InteractionOnVideoType
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.domain.TimeLineEntryPosition
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.EffectsData
import com.fenriro.sdk.veui.ui.PlayState
import com.fenriro.sdk.veui.ui.TextOnVideoTypefaceProvider
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingTrackState
import java.util.Stack
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTrack
import java.util.ArrayList
import kotlin.collections.emptyList
import kotlin.collections.emptyMap
import kotlin.collections.emptySet
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import android.os.SystemClock
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.export.data.ExportTaskParams
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.VideoRangeList
import kotlin.Lazy
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import android.view.SurfaceHolder
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.domain.isPipApplied
import com.fenriro.sdk.veui.data.analytics.AnalyticsAddEffectType
import com.fenriro.sdk.core.domain.DownloadStateType
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.media.asSystemAudioVolume
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import android.net.Uri
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.ve.ext.setCoordinates
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.buildObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import kotlin.math.max
import android.content.Intent
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.data.TrackType
import com.fenriro.sdk.core.domain.ProvideTrackContract
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.ext.findEffectByUuid
import com.fenriro.sdk.veui.ext.replace
import java.lang.ref.WeakReference
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.isCurrentDraftInEdit
import com.fenriro.sdk.core.ui.ext.isEmpty
import com.fenriro.sdk.effects.ve.VideoEffectProvider
import com.fenriro.sdk.effects.ve.mask.MaskDrawable
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.ext.asSerializableList
import com.fenriro.sdk.veui.ext.asSerializableTimedList
import com.fenriro.sdk.veui.ext.deepCopy
import java.util.Locale
import kotlinx.coroutines.withContext
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.domain.DraftAlertType
import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.ve.analytics.VideoEditorAnalyticsEvent
import com.fenriro.sdk.ve.effects.MaskEffectDrawable
import com.fenriro.sdk.effects.ve.blur.MaskReloader
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams
import com.fenriro.sdk.veui.data.captions.CaptionProcessingValidationType
import com.fenriro.sdk.veui.domain.ThumbAspect
import com.fenriro.sdk.veui.ext.createBlurMaskBitmap
import com.fenriro.sdk.veui.ext.drawBlurMask
import com.fenriro.sdk.veui.ui.widget.ThumbnailsView
import kotlin.ranges.LongRange
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.asFlow
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.media.asUserAudioVolume
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_AUTO_CUT_MUSIC
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_COLOR
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_MASK
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_RECOMMENDED_SOUNDS_VOLUME
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TIME
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_VISUAL
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn


/**
 * Many helper classes in this package are built with this@EditorViewModel as an argument, for
 * example VisualEffectsAsyncTask, SerializeAllEffectsCoroutine, CloseDraftAction and the
 * collectors started in init. They receive the whole view model, so its internal members are part
 * of how those helpers work, and renaming or narrowing them affects the helpers as well.
 */
internal class EditorViewModel(
    internal val context: Context,
    internal val arEffectHandler: EditorAREffectHandler,
    internal val sessionHelper: EditorSessionHelper,
    internal val stickerLoader: StickerLoader,
    private val maskRenderFactory: IMaskRendererFactory,
    internal val editorConfig: EditorConfig,
    internal val editorEffects: EditorEffects,
    private val stickerKeyProvider: StickerKeyProvider,
    internal val typefaceProvider: TextOnVideoTypefaceProvider,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val videoPlayerProvider: VideoPlayerProvider,
    internal val objectEffectEditorFeatureProvider: ObjectEffectEditorFeatureProvider,
    internal val effectsRepository: EffectsRepository,
    private val exportParamsHolder: ExportParamsHolder,
    internal val draftManager: DraftManager,
    internal val confirmationDialogProvider: ConfirmationDialogProvider,
    private val colorGenerator: ColorGenerator<String>,
    private val draftConfig: DraftConfig,
    private val playerScaleType: PlayerScaleType,
    internal val sessionProvider: EditorSessionProvider,
    private val aspectRatioProvider: AspectRatioProvider,
    private val thumbCollectorsCache: ThumbCollectorsCache,
    private val thumbAspectProvider: ThumbAspectProvider,
    internal val backDialogProvider: PopUpDialogProvider,
    internal val captionsProcess: CaptionsProcess,
    internal val autoCutMusicHelper: AiClippingMusicHelper,
    private val autoCutConfigured: Boolean,
    private val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
    internal val musicDataExtractor: MusicDataExtractor,
    private val audioPlayer: AudioPlayer,
    private val durationFormatter: DurationFormatter,
    private val musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>,
    private val trackDataValidator: TrackDataValidator,
    private val textStyles: TextStyles,
    private val textRenderManager: TextRenderManager,
    private val extraBundle: Bundle,
    internal val objectToFileManager: ObjectToFileManager,
) : EditorBaseViewModel(), VideoThumbsMessageConsumer {
    companion object {
        const val TAG = "EditorViewModel"
        private const val TAG_CAPTIONS = "CaptionsProcessor"

        private const val DRAFT_SAVING_NOTIFY_DELAY_MS = 300L
        private const val EFFECTS_LOADING_NOTIFY_DELAY_MS = 100L
        private const val EFFECT_ACTIVATION_NOTIFY_DELAY_MS = 200L
    }

    // Payload-free marker posted through actionEventData in two cases: when onNext finds too
    // little storage for export, and when putFullRangedStickerEffect cannot store the sticker.
    object NotEnoughSpaceEvent

    // Built by loadPreviousEffects each time the mask, visual or time effect screen opens, and
    // cleared for the color screen. While it is null, undo, cancel and the change checks do
    // nothing or report false.
    internal var actionEffectsHelper: ActionEffectsHelper? = null
    // Working copy of the recommended sound while its screen is open. Offset and volume changes
    // replace it with copies, and it reaches the repository only in saveRecommendedSound.
    internal var appliedRecommendedSound: EditorMusicEffect? = null

    // Holds the uuid of an effect whose stop was requested while the player was still running,
    // instead of ending the effect at once in stopApplyingEffect.
    internal var applyingEffectToStop: UUID? = null
    private var clearDataJob: Job? = null
    private var putLutJob: Job? = null

    private var draftWaitSavingJob: Job? = null
    private var effectWaitActivationJob: Job? = null

    var effectsWaitLoadingJob: Job? = null
    private var closeDraftJob: Job? = null
    private var downloadingStateCollectionJob: Job? = null

    // Loop bounds of the recommended sound, in milliseconds on the source track, written only by
    // startPlayback.
    private var endPlaybackMs: Long = 0
    private var startPlaybackMs: Long = 0
    internal var isAudioBrowserVisible = false

    // Set from the video ranges in onCreate. When true it disables auto cut, caption display and
    // caption processing.
    private var isPipApplied: Boolean = false

    // Original video volume captured when the auto cut music screen opens. discardRecommendedSound
    // writes it back so that volume changes made on that screen are undone.
    private var startOriginalVideoVolume: Float = 0f

    var serializedEffects: SerializableEditorEffects? = null
    private var supportsCaptionsProcessing: Boolean = false

    // Visual effects count as supported only when the config allows them and at least one visual
    // effect is provided; otherwise visualEffectsAsync returns an empty list.
    internal val supportsVisualEffects =
        editorConfig.editorSupportsVisualEffects && editorEffects.visual.isNotEmpty()
    // Same rule for time effects: config flag and a non-empty list of time effects.
    internal val supportsTimeEffects =
        editorConfig.editorSupportsTimeEffects && editorEffects.time.isNotEmpty()
    // Mask effects also need the renderer factory to report mask support on this device.
    internal val supportsMaskEffects = editorConfig.editorSupportsMaskEffects
            && maskRenderFactory.supportsMaskRendering()
    // Path of the most recent mask whose activation started. onEffectInitialActivationDone resumes
    // playback only when its path matches this value.
    private var lastActivatedMaskEffect: String? = null

    private val _recommendedSoundsVolume = MutableLiveData<AdvancedAudioVolumeParams>()
    // The one-slot buffer lets the tryEmit in mapAutoCutMusicResult succeed without suspending
    // while a collector is still busy. With no collector at all, the value is dropped.
    private val _scrollToMusicTrackFlow = MutableSharedFlow<MusicEffect>(extraBufferCapacity = 1)

    // Ranges given to onCreate, kept for requestRecommendedSoundsVolume, which computes volume
    // parameters from them.
    private var currentVideoRecordRanges: List<VideoRecordRange> = emptyList()

    /**
     * Async load all visual effects
     */
    internal val visualEffectsAsync by lazy {
        // The Deferred is created on the first read of visualEffectsAsync, not at construction,
        // and runs on the IO dispatcher. When visual effects are unsupported it completes with an
        // empty list and the task never runs.
        viewModelScope.async(CoroutineDispatcherProvider.IO) {
            if (supportsVisualEffects) {
                VisualEffectsAsyncTask(this@EditorViewModel).run()
            } else {
                emptyList<Effect>()
            }
        }
    }

    /**
     * Async load all time effects
     */
    internal val timeEffectsAsync by lazy {
        // Same lazy IO loading for time effects, completing with an empty list when time effects
        // are unsupported.
        viewModelScope.async(CoroutineDispatcherProvider.IO) {
            if (supportsTimeEffects) {
                TimeEffectsAsyncTask(this@EditorViewModel).run()
            } else {
                emptyList<Effect>()
            }
        }
    }

    // Audio playback position in milliseconds, set by the AudioPlayer listener registered in init.
    private val _trackCurrentPosition = MutableLiveData(0L)
    // Assigned once in init to the AR effect handler's error stream, so errors from that handler
    // reach the UI through this property.
    internal val effectErrorData: LiveData<Event<Exception>>

    // Whether changes to the applied effects may be serialized
    internal var effectsSerializationEnabled = true
    // While this flag is set, every AppliedEffectsState publication in this class is skipped and
    // onEffectsChangedCallback only forwards effects to the player. It is an AtomicBoolean because
    // it is read from code running on different dispatchers.
    internal val isEffectRestorationInProgress = AtomicBoolean(false)

    // Snapshot of which effect categories are present. It is rebuilt from the repository and
    // object effects after each change, and is always posted rather than set.
    internal val appliedEffectsStateData = MutableLiveData<AppliedEffectsState>()

    //Auto-Cut
    internal val _autoCutMusicState = MutableLiveData<AutoCutTrackScrollState>()
    // Text shown for the current auto cut track as "title - artist". It is null when no track
    // applies.
    private val _autoCutTrackName = MutableLiveData<String?>()
    // Name of a color effect to re-select after a restore, wrapped in an Event so colorEffectData
    // consumes it only once.
    internal val restoredColorEffectData = MutableLiveData<Event<String>>()
    // Current video position in milliseconds, posted by the player callback. A null value is
    // treated as 0 wherever it is read.
    internal val editorPositionUpdateData = MutableLiveData<Int>()

    // Uuid of the effect currently being drawn while the user holds it, or null when no effect is
    // being applied.
    internal val editorApplyingEffect =
        MutableLiveData<UUID?>()

    // Total duration of the edited ranges in milliseconds. It is set by onCreate and used as the
    // full range for new object effects.
    internal val editorTotalDurationData = MutableLiveData<Int>()

    // True when the active ActionEffectsHelper holds applied effects. It is refreshed after adding
    // or undoing an effect.
    internal val effectsAppliedData = MutableLiveData<Boolean>()
    // Playback errors from the player callback, each wrapped in a single-use Event.
    internal val playerExceptionData = MutableLiveData<Event<PlaybackError>>()

    // Merges two sources. The two Ref holders keep the latest value of each source, so an update
    // from either side is evaluated together with the other side's last value.
    internal val colorEffectData = MediatorLiveData<List<CheckableArEffect>>().apply {
        val lutEffectList = Ref.ObjectRef<List<CheckableArEffect>?>()
        val restoredEffect = Ref.ObjectRef<String?>()
        addSource(restoredColorEffectData) {
            // getContentIfNotHandled returns the name only the first time, so a redelivered event
            // does not re-apply the color effect.
            restoredEffect.element = it.getContentIfNotHandled()
            updateColorEffectData(lutEffectList, restoredEffect, this)
        }
        addSource(arEffectHandler.checkableLutsData) {
            lutEffectList.element = it
            updateColorEffectData(lutEffectList, restoredEffect, this)
        }
    }

    // Effects shown in the picker. loadEffects resets it to an empty list with false before
    // loading.
    internal val effectsData = MediatorLiveData<EffectsData>()
    internal val textFontsData = MutableLiveData<List<TextOnVideoTypeface>>()
    internal val playState = MutableLiveData<PlayState>()
    // History published for the open effect screen. Each stack element is the complete list of
    // timeline entries after one more effect.
    internal val effectHistoryData = MutableLiveData<Stack<ArrayList<TimeLineEntryPosition>>>()
    // All object effects currently on the video. Every mutation replaces the whole set, so
    // observers always receive a new collection.
    internal val objectsEffectsData = MutableLiveData<Set<ObjectEffect>?>(emptySet())

    // Per-type history stacks. handleAppliedEffects replaces them, and loadPreviousEffects
    // publishes deep copies of them so the UI cannot modify them.
    private var visualEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>> = Stack()
    private var maskEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>> = Stack()
    private var timeEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>> = Stack()

    internal val interactionOnVideoJustAdded = MutableLiveData<Event<InteractionOnVideoType>>()
    internal val actionEventData = MutableLiveData<Event<NotEnoughSpaceEvent?>>()

    // One Matrix is passed to every setCoordinates call in this class as a working buffer.
    private val transformationMatrix = Matrix()

    internal var lastColorEffect: ArEffect? = null
    // Built from the video ranges in onCreate. It converts total timeline positions into per-range
    // time bundles for effect start and end points.
    private val durationHelper = DurationHelper()
    private val _screenViewportData = MutableLiveData<GlViewport>()
    internal val _isRecommendedSoundControlsEnable = MutableLiveData<Boolean>()
    // Whether the recommended sound is playing. It is written with postValue, so the stored value
    // changes only after the posted task runs on the main thread.
    private val isAudioPlayerPlaying = MutableLiveData<Boolean>(false)

    // Shared empty extras bundle passed to the draft update and save calls in onNext.
    internal val emptyBundle = Bundle()

    internal var objectEffectAreaSize: Size? = null

    internal var videoPlayer: VideoPlayer? = null

    // Set when the user paused the recommended sound. restorePlayback then resumes only the video,
    // not the sound.
    private var audioPausedByUser: Boolean = false
    // Start offset saved by startAutoCutAdjustSound, so onAutoCutAdjustSoundDiscard can put it
    // back.
    private var previousStartPosition: Long = 0

    /*Thumb collectors*/
    private var thumbsCollectorHandler: ThumbCollectorHandler? = null
    // Created with this view model as its consumer, so thumbnail metadata and bitmaps arrive in
    // handleVideoThumbsMeta and handleThumbnails.
    private val thumbsMessageHandler: VideoThumbsMessageHandler = VideoThumbsMessageHandler(this)

    internal val thumbsMetaData = MutableLiveData<ThumbCollectorThread.ResultVideoThumbsMeta>()
    // Index of each clip's first thumbnail in the flattened bitmap list, keyed by clip uuid.
    private var thumbnailsStartIndices: Map<ParcelUuid, Int>? = null
    // With replay of 1 and DROP_OLDEST, tryEmit never fails and a late collector still receives
    // the latest thumbnail list.
    private val _thumbnailsBitmapData = MutableSharedFlow<List<Bitmap>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    // Updated by the player callback and collected in init on the main dispatcher.
    // stopApplyingEffect also reads it to decide whether an effect can be stopped immediately.
    internal val playerState = MutableStateFlow(PlayerState.IDLE)
    internal val _trackDownloadErrorEvent = MutableLiveData<Event<Unit>>()
    private val _adjustTrackData = MutableLiveData<AdjustTrackData>()
    private val _adjustTrackDurations = MutableLiveData<AdjustTrackDurations>()
    var scrollToStartRecommendedSounds: Event<Boolean>? = null

    // LiveData updates from the player go through postValue, which LiveData accepts from any
    // thread. playerState is a StateFlow and is assigned directly.
    internal val videoPlayerCallback = object : VideoPlayer.Callback {
        override fun onVideoPositionChanged(positionMs: Int) {
            editorPositionUpdateData.postValue(positionMs)
        }

        override fun onVideoPlaybackError(error: PlaybackError) {
            SdkLogger.warning("EditorViewModel", "Playback error: $error")
            playerExceptionData.postValue(Event(error))
        }

        override fun onViewportChanged(viewport: GlViewport) {
            _screenViewportData.postValue(viewport)
        }

        override fun onPlayStateChanged(state: PlayerState) {
            playerState.value = state
        }
    }

    // Pauses playback while a newly applied mask activates and resumes it when that mask reports
    // it is ready.
    internal val maskEffectsListener = object : VideoPlayer.MaskEffectsListener {
        override fun onEffectInitialActivationStart(path: String) {
            lastActivatedMaskEffect = path
            // When no effect is being applied, only the path is recorded and playback is not
            // touched.
            if (editorApplyingEffect.value == null) return
            videoPlayer?.pause()
            effectWaitActivationJob?.cancel()
            // Any earlier wait job is cancelled first, so at most one of these jobs is pending.
            // The new job sets the waiting state to Idle.
            effectWaitActivationJob = viewModelScope.launch(EmptyCoroutineContext) {
                _waitingState.value = WaitingState.Idle
            }
        }

        override fun onEffectInitialActivationDone(path: String) {
            effectWaitActivationJob?.cancel()
            _waitingState.value = WaitingState.EffectActivated
            // The done signal always cancels the wait job and reports EffectActivated. Playback
            // resumes only for the mask that most recently started activating while an effect is
            // being applied.
            if (editorApplyingEffect.value == null || path != lastActivatedMaskEffect) {
                return
            }
            videoPlayer?.play(false)
        }
    }

    // Repository callback for every effect change. Effects reach the player only after it is
    // prepared, and no state is published during restoration.
    internal val onEffectsChangedCallback: (Effects) -> Unit = { effects ->
        if (videoPlayer?.isPrepared() == true) {
            videoPlayer?.setEffects(effects)

            if(!isEffectRestorationInProgress.get()){
                appliedEffectsStateData.postValue(
                    AppliedEffectsState(
                        containsColor = effectsRepository.containsColorEffect(),
                        containsTime = effectsRepository.containsTimeEffect(),
                        containsVisual = effectsRepository.containsVisualEffect(),
                        containsMask = effectsRepository.containsMaskEffect(),
                        containsMusic = getAppliedMusicEffects().isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                        containsText = effectsRepository.containsTextEffect(),
                        containsSticker = effectsRepository.containsStickerEffect(),
                        containsInteraction = containsInteractionEffect(),
                        containsBlur = effectsRepository.containsBlurEffect(),
                        containsCaptions = effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects(),
                        containsAutoCutState = containsAiClippingEffects(),
                        showCaptions = canShowCaptions
                    )
                )
            }
        }
    }

    // Repository callback for music changes. An editor music effect with title "Song" and artist
    // "Band" would show "Song - Band", but only when containsAiClippingEffects is true; otherwise
    // the name is cleared.
    internal val onMusicEffectsChangedCallback: (List<MusicEffect>) -> Unit = { musicEffects ->
        musicEffects.firstOrNull()?.let {
            if (it !is EditorMusicEffect) return@let
            if (containsAiClippingEffects()) {
                _autoCutTrackName.postValue("${it.sourceTitle} - ${it.sourceArtist}")
            } else {
                _autoCutTrackName.postValue(null)
            }
        }
        if (musicEffects.isEmpty()) {
            _autoCutTrackName.postValue(null)
        }
        if (videoPlayer?.isPrepared() == true) {
            // The player receives the music list only when prepared. An empty list clears its
            // music.
            setMusicEffect(musicEffects)
        }
    }

    private val _nextActionData = MutableLiveData<Event<EditorNextAction>>()
    // Waiting state shared with the helper coroutines. waitingState exposes it read-only, and
    // isDraftSaving and isEffectsLoading compare against it.
    internal val _waitingState = MutableStateFlow<EditorViewModel.WaitingState>(WaitingState.Idle)
    // Latest auto cut track states. applyDownloadingState writes it, and autoCutTracksStateFlow
    // combines it with the downloading and playing state.
    internal val autoCutTracksStateFlow: MutableStateFlow<List<AiClippingTrackState>> =
        MutableStateFlow(listOf())

    internal val _waveBlocks = MutableLiveData<List<Float>>()
    // Starts as a Progress state, so the first combined pass in autoCutTracksState goes through
    // the Progress branch of applyDownloadingState.
    internal val downloadingStateFlow = MutableStateFlow<DownloadState?>(DownloadState.Progress("", 0))

    lateinit var maskEffectsDeserialization: MaskEffectsDeserializationLiveData

    // The collectors started here need this@EditorViewModel and are launched once per view model,
    // so the state flows are observed for the whole lifetime of viewModelScope.
    init {
        effectErrorData = arEffectHandler.effectErrorData

        // Observed forever through ObserveOnceObserver, so the mask deserialization stream is
        // active without any lifecycle owner.
        maskEffectsDeserialization = MaskEffectsDeserializationLiveData(this)
            .also { it.observeForever(ObserveOnceObserver(it)) }

        // Player states are collected on the main dispatcher because the collector handles them
        // next to LiveData and playback calls.
        viewModelScope.launch(CoroutineDispatcherProvider.main) {
            playerState.collect(PlayerStateCollector(this@EditorViewModel))
        }

        viewModelScope.launch {
            autoCutMusicHelper.tracksFlow.collect(AutoCutTracksCollector(this@EditorViewModel))
        }
        viewModelScope.launch {
            // Collects the combined flow from autoCutTracksStateFlow(), not the raw
            // MutableStateFlow of the same name.
            autoCutTracksStateFlow().collect(AutoCutMusicStateCollector(this@EditorViewModel))
        }

        // The listener assigns value directly, so AudioPlayer is expected to report positions on
        // the main thread.
        audioPlayer.setPositionUpdateListener {
            _trackCurrentPosition.value = it
        }

    }

    override fun handleVideoThumbsCollectionError(e: Throwable) {
        super<VideoThumbsMessageConsumer>.handleVideoThumbsCollectionError(e)
    }

    // Auto cut requires all three at once: a license that includes it, no picture-in-picture in
    // the ranges, and the constructor flag.
    val supportsAutoCut: Boolean
        get() {
            return FenriroLicenseManager.license.supportsAutoCut && !isPipApplied && autoCutConfigured
        }

    val isDraftsMode: Boolean
        get() {
            // The cast fails if the session's isDraftsMode does not hold a Boolean.
            return sessionProvider.getCurrentSession().isDraftsMode.value as Boolean
        }

    internal val canShowCaptions: Boolean
        get() {
            // Captions are shown only when the license supports them and picture-in-picture is not
            // applied.
            return FenriroLicenseManager.license.supportsClosedCaptions && !isPipApplied
        }

    val recommendedSoundsVolume: LiveData<AdvancedAudioVolumeParams>
        get() = _recommendedSoundsVolume

    private lateinit var visualEffectsAsyncDelegate: Lazy<Deferred<List<Effect>>>
    private lateinit var timeEffectsAsyncDelegate: Lazy<Deferred<List<Effect>>>

    val trackCurrentPosition: LiveData<Long>
        get() = _trackCurrentPosition

    val autoCutMusicState: LiveData<AutoCutTrackScrollState>
        get() = _autoCutMusicState

    val autoCutTrackName: LiveData<String?>
        get() = _autoCutTrackName

    // Applies the pending LUT once it appears among the loaded color effects,
    // otherwise publishes the loaded list as is
    private fun updateColorEffectData(
        effectsRef: Ref.ObjectRef<List<CheckableArEffect>?>,
        pendingNameRef: Ref.ObjectRef<String?>,
        data: MediatorLiveData<List<CheckableArEffect>>
    ) {
        val effects = effectsRef.element
        val pendingName = pendingNameRef.element
        if (effects != null && pendingName != null) {
            // The name match ignores case. For example, a pending "Vintage" matches a loaded
            // effect named "vintage".
            val effect = effects.firstOrNull { it.arEffect.name.contentEquals(pendingName, ignoreCase = true) }
            if (effect != null) {
                pendingNameRef.element = null
                // A fresh CheckableArEffect with both flags false is passed on, rather than the
                // entry taken from the list.
                val checkableEffect = CheckableArEffect(effect.arEffect, false, false)
                setLastLutEffect(checkableEffect)
                putLutEffect(checkableEffect.arEffect)
                // In this round the list itself is not published. The pending name is cleared, so
                // the next list update publishes normally.
                return
            }
        }
        // When nothing is pending or no effect matches, the list is published unchanged and a
        // pending name stays for the next list.
        data.value = effects
    }

    fun setLastLutEffect(checkableEffect: CheckableArEffect) {
        arEffectHandler.toggleLastLutEffect(checkableEffect)
    }

    // Returns the auto cut ranges when they are available and the caller's ranges otherwise.
    fun provideVideoRanges(source: VideoRangeList): VideoRangeList {
        val videoRanges = provideAutoCutVideoRanges()
        if (videoRanges == null) {
            SdkLogger.debug(TAG, "Use source video ranges for editing")
            return source
        } else {
            SdkLogger.debug(TAG, "Use autocut video ranges for editing")
            return videoRanges
        }
    }

    private fun provideAutoCutVideoRanges(): VideoRangeList? {
        // containsAiClippingEffects always returns false here, so this method returns null and
        // provideVideoRanges falls back to the source ranges.
        if (!containsAiClippingEffects()) return null

        // The logged duration covers only the session lookup, not the mapping below.
        val startTime = SystemClock.elapsedRealtime()
        val aiClippingSession = sessionHelper.getAiClippingSession()
        val aiClippingThemes = aiClippingSession?.serailizableThemes
        SdkLogger.debug(TAG, "provideAutoCutVideoRanges = ${SystemClock.elapsedRealtime() - startTime}")
        return if (aiClippingThemes == null || aiClippingThemes.themes.isEmpty()) {
            null
        } else {
            // Each theme becomes a list of ranges at normal speed that copies the play bounds,
            // rotation, type and audio flags of each video.
            val videoRanges = aiClippingThemes.themes.map { theme ->
                theme.videos.map { video ->
                    VideoRecordRange(
                        durationMs = video.durationMs,
                        speed = Speed.X1.value,
                        sourceUri = video.sourceUri,
                        playFromMs = video.fromPositionMs,
                        playToMs = video.toPositionMs,
                        rotation = video.rotation,
                        type = video.type,
                        pipApplied = video.pipApplied,
                        additionalAudioSourceUri = video.additionalAudioSourceUri,
                        containsAudio = video.containsAudio
                    )
                }
            }
            // An index outside the themes falls back to the first theme. For example, with 3
            // themes and a selectedThemeIndex of 5, theme 0 is used.
            val selectedThemeVideoRanges = videoRanges.getOrNull(aiClippingThemes.selectedThemeIndex) ?: videoRanges.first()
            VideoRangeList(selectedThemeVideoRanges)
        }
    }

    fun deleteCurrentAutoCutTrack() {
        SdkLogger.debug("AiClipping", "deleteCurrentAutoCutTrack")
        // The video is restarted before the helper deletes the track.
        restartVideo()
        autoCutMusicHelper.deleteCurrentTrack()
    }

    // Aspect settings saved in the session take priority over the provider's default.
    private fun getAspectRatio(): AspectRatio {
        val aspectSettings: AspectSettings? = sessionHelper.getAspectSettings()
        return aspectSettings?.aspectRatio ?: aspectRatioProvider.provide()
    }

    val screenViewportData: LiveData<GlViewport>
        get() = _screenViewportData

    val isRecommendedSoundControlsEnable: LiveData<Boolean>
        get() = _isRecommendedSoundControlsEnable

    fun getPreferredVideoSize(): Size {
        val exact = mediaResolutionProvider.provideOptimalEditorVideoSize()
        // The optimal editor resolution is fitted to the current aspect ratio. Export and object
        // effect coordinates use this size.
        return mediaSizeResolver.resolveSize(exact, getAspectRatio())
    }

    val thumbnailsBitmapData: SharedFlow<List<Bitmap>>
        get() = _thumbnailsBitmapData.asSharedFlow()

    val trackDownloadErrorEvent: LiveData<Event<Unit>>
        get() = _trackDownloadErrorEvent

    val adjustTrackData: LiveData<AdjustTrackData>
        get() = _adjustTrackData

    val adjustTrackDurations: LiveData<AdjustTrackDurations>
        get() = _adjustTrackDurations

    val nextActionData: LiveData<Event<EditorNextAction>>
        get() = _nextActionData

    val waitingState: StateFlow<WaitingState>
        get() = _waitingState.asStateFlow()

    val waveBlocks: LiveData<List<Float>>
        get() = _waveBlocks

    val isDraftSaving: Boolean
        get() = waitingState.value == WaitingState.DraftSaving

    val isEffectsLoading: Boolean
        get() = waitingState.value == WaitingState.EffectsLoading

    // The AR handler is released before the base class clears, and thumbnail collection stops
    // after it.
    override fun onCleared() {
        arEffectHandler.release()
        super.onCleared()
        stopVideoThumbsThread()
    }

    override fun handleVideoThumbsMeta(result: ThumbCollectorThread.ResultVideoThumbsMeta) {
        // create map which contains clip's start position in thumbsBitmap list
        // start position must be zero for first clip and equal sum of thumbs counts of previous clips in other cases
        val startIndices = result.videoRangesThumbsMeta
            // drop last because start position of last clip is not needed
            .dropLast(1)
            .map { meta -> meta.thumbsCount }
            .runningReduce { thumbsCount, startPosition -> startPosition + thumbsCount }
            .let { listOf(0) + it }
            .let { result.videoRangesThumbsMeta.map { meta -> meta.uuid }.zip(it) }
            .toMap()

        // For example, thumb counts of 5, 3 and 4 for clips a, b and c give [5, 3], then [5, 8],
        // then [0, 5, 8], so the map is a=0, b=5, c=8. A single clip maps to 0, and an empty
        // result gives an empty map.
        thumbnailsStartIndices = startIndices
        thumbsMetaData.value = result
    }

    // Lists are concatenated in the map's iteration order, and that order must match the start
    // indices computed from the metadata.
    override fun handleThumbnails(data: Map<ParcelUuid, List<Bitmap>>) {
        _thumbnailsBitmapData.tryEmit(data.values.flatten())
    }

    // Stores a snapshot for export: copies of the music effects, a deepCopy of the timed effects,
    // the original volume, the preferred size, the aspect ratio and the exact resolution.
    private fun setExportParams(videoRanges: VideoRangeList) {
        val musicEffects = effectsRepository.getMusicEffects().map { (it as EditorMusicEffect).copy() }
        val originalVolume = effectsRepository.getOriginalVideoVolume()
        val filterAndArEffects = effectsRepository.effects.deepCopy()
        val exact: VideoResolution.Exact = mediaResolutionProvider.provideOptimalEditorVideoSize()
        val videoSize = getPreferredVideoSize()
        val aspectRatio = getAspectRatio()

        exportParamsHolder.exportTaskParams =
            ExportTaskParams(
                videoRanges = videoRanges,
                effects = filterAndArEffects,
                musicEffects = musicEffects,
                videoVolume = originalVolume,
                coverFrameSize = videoSize,
                aspect = aspectRatio,
                videoResolution = exact
            )
    }
    fun getAspectSetting(): AspectSettings? {
        return sessionHelper.getAspectSettings()
    }

    // The picker list is cleared with a false flag at once. The loading coroutine fills it
    // afterwards.
    private fun loadEffects(effectTypeId: Int) {
        effectsData.value = EffectsData(emptyList(), false)
        viewModelScope.launch(EmptyCoroutineContext) { loadEffectsCoroutine(effectTypeId) }
    }

    fun applyInteractionEffect(interactionType: InteractionOnVideoType) {
        interactionOnVideoJustAdded.value = Event(interactionType)
    }

    // Throws a NullPointerException if no text style is registered for the effect's textStyleId.
    // The font is null when no loaded typeface has the given name.
    fun renderTextBitmapWithStyle(
        height: Int,
        width: Int,
        text: String,
        textFontName: String,
        textEffect: ObjectEffect.TextEffect
    ): Bitmap {
        SdkLogger.debug("EditorViewModel", "renderTextBitmapWithStyle = h = $height, w = $width, text = $text")
        val textStyle = textStyles.mapOfStyles[textEffect.appearanceParams.textStyleId]
        val textRenderSettings = textStyle?.textRenderSettings
        val typeface = textFontsData.value?.firstOrNull { it.name == textFontName }
        return textRenderManager.renderBitmap(
            text = text,
            alignment = TextOnVideoAlignment.findByIndex(textEffect.appearanceParams.alignmentType),
            font = typeface?.toFontBuffer(context),
            textRenderSettings = textRenderSettings!!,
            height = height,
            width = width
        )
    }

    fun addNewColorEffect(effect: ArEffect) {
        // Analytics is reported before the effect is applied, and it is reported even when an
        // empty uri turns the call into a removal.
        reportAddEffectEvent("editor", AnalyticsAddEffectType.COLOR)

        putLutEffect(effect)
    }

    // Any unfinished LUT job is cancelled, so the last request wins. An empty uri removes the
    // current LUT instead of applying one.
    private fun putLutEffect(arEffect: ArEffect) {
        if (putLutJob?.isActive == true) {
            putLutJob?.cancel()
        }
        if (arEffect.uri.isEmpty()) {
            removeLutEffect()
            return
        }
        putLutJob = viewModelScope.launch(EmptyCoroutineContext) { applyLutEffect(arEffect) }
    }

    /**
     * Prepares this ViewModel to start playing along with an effect
     *
     * @return [Boolean] true if the total duration is known and exceeds the current position, false otherwise
     *
     * State of [PlayState] is set to [PlayState.PLAYING_ALONG_WITH_EFFECT] when true is returned
     */
    fun prepareStartEffect(): Boolean =
        if (editorTotalDurationData.value?.let { it > (editorPositionUpdateData.value ?: 0) } == true) {
            // For example, with a total of 15000 ms, a null position counts as 0 and returns true,
            // while a position of 15000 returns false. A null total always returns false.
            playState.value = PlayState.PLAYING_ALONG_WITH_EFFECT
            true
        } else {
            false
        }

    fun onCreate(surfaceHolder: SurfaceHolder, videoRanges: List<VideoRecordRange>, event: CoreAnalyticsEvent.ScreenOpen?) {
        currentVideoRecordRanges = videoRanges
        // Must run before prepareInitialCaptions, because caption support depends on isPipApplied.
        isPipApplied = videoRanges.isPipApplied()

        SdkLogger.debug("EditorViewModel", "Open editor : $videoRanges")
        reportEvent(event)

        // The repository is prepared before captions are prepared and before the player receives
        // its effects.
        effectsRepository.prepare()

        prepareInitialCaptions(videoRanges)
        val player = videoPlayerProvider.getInstance(getPreferredVideoSize())
        videoPlayer = player

        if (player.isPrepared()) {
            // Each range is copied with the session's additional source volume before it reaches
            // the player and durationHelper.
            val finalVideoRecordRanges = syncVideoRangesAndVolume(videoRanges)
            player.apply {
                enableObjectEffects(false)
                setScaleType(playerScaleType)
                setCallback(videoPlayerCallback)
                setSurfaceHolder(surfaceHolder)
                setVideoRanges(finalVideoRecordRanges, 0)
                setEffects(effectsRepository.effects)
                setMusicEffects(effectsRepository.musicEffects.toList())
                setMaskEffectsListener(maskEffectsListener)
            }

            // Callbacks are registered only when the player is prepared, and releaseResources
            // removes them.
            effectsRepository.addEffectsCallback(onEffectsChangedCallback)
            effectsRepository.addMusicEffectsCallback(onMusicEffectsChangedCallback)

            durationHelper.setVideoRanges(finalVideoRecordRanges)
            // When the player is not prepared, durationHelper keeps its old ranges and the total
            // duration stays unset, so effect timing relies on earlier values.
            editorTotalDurationData.value = finalVideoRecordRanges.calculateDuration().toInt()
        } else {
            SdkLogger.warning("EditorViewModel", "Player error: Player is not prepared")
        }
    }

    // Rebinds the player like onCreate, but it skips the volume sync, captions, durationHelper and
    // the total duration, and uses the given ranges unchanged.
    fun onReOpen(surfaceHolder: SurfaceHolder, videoRanges: List<VideoRecordRange>) {
        val player = videoPlayerProvider.getInstance(getPreferredVideoSize())
        videoPlayer = player
        if (player.isPrepared()) {
            player.apply {
                enableObjectEffects(false)
                setScaleType(playerScaleType)
                setCallback(videoPlayerCallback)
                setSurfaceHolder(surfaceHolder)
                setVideoRanges(videoRanges, 0)
                setEffects(effectsRepository.effects)
                setMusicEffects(effectsRepository.musicEffects.toList())
                setMaskEffectsListener(maskEffectsListener)
            }
            effectsRepository.addEffectsCallback(onEffectsChangedCallback)
            effectsRepository.addMusicEffectsCallback(onMusicEffectsChangedCallback)
        } else {
            SdkLogger.warning("EditorViewModel", "Player error: Player is not prepared")
        }
    }

    fun onStart(
        restartPlayback: Boolean,
        needRestoreEffects: Boolean,
    ) {
        SdkLogger.debug("EditorViewModel", "onStart, needRestoreEffects = $needRestoreEffects")
        // Serialization is turned back on before the start work is launched.
        effectsSerializationEnabled = true
        viewModelScope.launch(EmptyCoroutineContext) {
            runOnStartWork(
                needRestoreEffects,
                restartPlayback,
            )
        }
    }

    /**
     * Restores playback state:
     * - Resumes video playback from the current position, or from the start when [restart] is true.
     * - Plays the recommended sound from the same position unless the user paused audio.
     */
    internal fun restorePlayback(restart: Boolean) {
        SdkLogger.debug(
            "EditorViewModel",
            "restorePlayback restart = $restart, audioPausedByUser = $audioPausedByUser"
        )
        // Resumes from the last reported position unless a restart is requested or no position has
        // been reported yet.
        val videoPosition = if (!restart && editorPositionUpdateData.value != null) {
            editorPositionUpdateData.value!!
        } else {
            0
        }
        videoPlayer?.seekTo(videoPosition, false)
        videoPlayer?.play(true)
        playState.value = PlayState.PLAYING
        // The sound seeks to its start offset plus the video position. For example, an offset of
        // 10000 and a video position of 3000 give an audio position of 13000.
        if (!audioPausedByUser) {
            playRecommendedSoundAndSeekTo(videoPosition.toLong())
        }
    }

    fun onDetach() {
        // Clearing music in the repository also triggers onMusicEffectsChangedCallback, which
        // clears the track name.
        effectsRepository.setMusicEffects(emptyList())

        if (!isEffectRestorationInProgress.get()) {
            appliedEffectsStateData.postValue(
                AppliedEffectsState(
                    containsColor = effectsRepository.containsColorEffect(),
                    containsTime = effectsRepository.containsTimeEffect(),
                    containsVisual = effectsRepository.containsVisualEffect(),
                    containsMask = effectsRepository.containsMaskEffect(),
                    containsMusic = getAppliedMusicEffects().isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                    containsText = effectsRepository.containsTextEffect(),
                    containsSticker = effectsRepository.containsStickerEffect(),
                    containsInteraction = containsInteractionEffect(),
                    containsBlur = effectsRepository.containsBlurEffect(),
                    containsCaptions = effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects(),
                    containsAutoCutState = containsAiClippingEffects(),
                    showCaptions = canShowCaptions
                )
            )
        }
        // Returns at once when caption processing was not enabled in onCreate.
        destroyCaptions()
    }

    fun releaseResources(surfaceHolder: SurfaceHolder) {
        // Callbacks are removed first, so repository changes made after release no longer reach a
        // player that is being returned.
        effectsRepository.removeEffectsCallback(onEffectsChangedCallback)
        effectsRepository.removeMusicEffectsCallback(onMusicEffectsChangedCallback)
        stopVideoThumbsThread()
        videoPlayer?.clearSurfaceHolder(surfaceHolder)
        // The instance goes back to the provider, and the field is cleared so later calls do
        // nothing.
        videoPlayer?.let { videoPlayerProvider.releaseInstance(it) }
        videoPlayer = null
    }

    fun onStop() {
        pauseVideoAndAudio()
    }

    private fun pauseVideoAndAudio() {
        pauseVideo()
        pauseAudio()
    }

    fun saveEffects() {
        // Does nothing while effectsSerializationEnabled is false.
        serializeAllEffects()
    }

    // True when any editor effect, any object effect, any music, or a changed video volume is
    // present.
    internal fun containEffects(): Boolean =
        effectsRepository.containsEditorEffects() ||
            objectsEffectsData.value?.isNotEmpty() == true ||
            getAppliedMusicEffects().isNotEmpty() ||
            effectsRepository.videoVolumeHasChanged()

    fun containsVisualOrTimeEffectChanges(): Boolean =
        actionEffectsHelper?.containsChanges() ?: false

    // Object effect files are deleted while the set is still available, and only then is the set
    // cleared. The LUT is reset last.
    internal fun resetEffects() {
        effectsRepository.resetEffects()
        timeEffectsHistoryStack.clear()
        visualEffectsHistoryStack.clear()
        maskEffectsHistoryStack.clear()
        objectsEffectsData.value?.forEach { deleteEffectFile(it) }
        objectsEffectsData.postValue(emptySet())
        effectHistoryData.postValue(Stack())
        arEffectHandler.resetLastLutEffect()
    }

    fun togglePlay() {
        // Any state other than PAUSED counts as playing, so that tap pauses.
        if (playState.value == PlayState.PAUSED) {
            playVideo()
        } else {
            pauseVideo()
        }
    }

    private fun toggleAudioPlayerPlay() {
        // Pausing the sound also restarts the video from 0. Resuming the sound clears the
        // user-pause flag and plays from the sound's start offset.
        if (isAudioPlayerPlaying.value == true) {
            audioPausedByUser = true
            pauseAudio()
            restartVideo()
        } else {
            audioPausedByUser = false
            playRecommendedSoundFromCurrentPosition()
        }
    }

    fun removeLutEffect() {
        // Everything else runs only when removeLut reports that a LUT was removed.
        if (effectsRepository.removeLut()) {
            resetLastColorEffect()

            if (!isEffectRestorationInProgress.get()) {
                appliedEffectsStateData.postValue(
                    AppliedEffectsState(
                        containsColor = effectsRepository.containsColorEffect(),
                        containsTime = effectsRepository.containsTimeEffect(),
                        containsVisual = effectsRepository.containsVisualEffect(),
                        containsMask = effectsRepository.containsMaskEffect(),
                        containsMusic = getAppliedMusicEffects().isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                        containsText = effectsRepository.containsTextEffect(),
                        containsSticker = effectsRepository.containsStickerEffect(),
                        containsInteraction = containsInteractionEffect(),
                        containsBlur = effectsRepository.containsBlurEffect(),
                        containsCaptions = effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects(),
                        containsAutoCutState = containsAiClippingEffects(),
                        showCaptions = canShowCaptions
                    )
                )
            }
        }
    }

    fun userSeeksTo(progress: Int) {
        videoPlayer?.seekTo(progress, false)
        // The seek does not change playback. The state only tells observers the user is scrubbing.
        playState.value = PlayState.USER_TRACKING_TIMELINE
    }

    fun userStoppedTrackingTimeline() {
        pauseVideo()
    }

    fun userStartedTrackingTimeline() {
        pauseVideo()
    }

    fun cancelAppliedEffects() {
        // Items come from actionEffectsHelper.cancel(). With no helper nothing is undone.
        actionEffectsHelper?.cancel()?.forEach { itemToUndo ->
            // Type 10 undoes an added effect, type 11 restores a removed one
            when (itemToUndo.type) {
                10 -> {
                    effectsRepository.removeEffect(itemToUndo.effect.uuid)
                    itemToUndo.effect.ifMask {
                        arEffectHandler.dispatchExternalAnalyticsMaskEvent("mask_canceled", it.name)
                    }
                }
                11 -> {
                    // The removed effect is looked up in the helper's snapshot of effects taken
                    // when the screen opened.
                    findEffectToRestore(itemToUndo.effect.uuid) {
                        effectsRepository.addEffect(it)
                    }
                }
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // EFFECTS
    ///////////////////////////////////////////////////////////////////////////

    fun undoLastEffect() {
        // The player seeks to the undone effect's start and pauses before the effect is removed,
        // so the frame shown is where that effect began.
        actionEffectsHelper?.undo()?.let { undoEffectDrawable ->
            effectsRepository.findEffect(undoEffectDrawable.uuid)?.let { effect ->
                videoPlayer?.seekTo(effect.startTotal, false)
                pauseVideo()
                effectsRepository.removeEffect(undoEffectDrawable.uuid)
                effectsAppliedData.value = actionEffectsHelper?.containsAppliedEffects() ?: false
                effect.drawable.ifMask { maskDrawable ->
                    arEffectHandler.dispatchExternalAnalyticsMaskEvent(
                        "mask_canceled",
                        maskDrawable.name
                    )
                }
            }
        }
    }

    fun removeAppliedEffect(effectId: UUID) {
        // Only the effect currently being applied can be removed here; any other uuid is ignored.
        if (editorApplyingEffect.value == effectId) {
            effectsRepository.removeEffect(effectId)
            editorApplyingEffect.postValue(null)
        }
    }

    fun prepareEditorEffects(effectTypeId: Int) {
        when (effectTypeId) {
            EDITOR_EFFECT_TYPE_ID_COLOR -> {
                // The color screen keeps the current LUT for later comparison and uses no helper
                // or history.
                lastColorEffect = arEffectHandler.lastLutEffect
                actionEffectsHelper = null
                effectHistoryData.value = Stack()
            }

            EDITOR_EFFECT_TYPE_ID_MASK -> {
                // The second argument is the draw type id, which matches the serialized types used
                // in convertToTypedEffect: 4 for mask, 1 for visual, 3 for time.
                loadPreviousEffects(effectTypeId, 4)
                checkForAppliedEffectsOfType(4)
                rewindPlayer()
            }

            EDITOR_EFFECT_TYPE_ID_VISUAL -> {
                loadPreviousEffects(effectTypeId, 1)
                checkForAppliedEffectsOfType(1)
                rewindPlayer()
            }

            EDITOR_EFFECT_TYPE_ID_TIME -> {
                loadPreviousEffects(effectTypeId, 3)
                checkForAppliedEffectsOfType(3)
                rewindPlayer()
            }

            EDITOR_EFFECT_TYPE_ID_RECOMMENDED_SOUNDS_VOLUME -> {
                requestRecommendedSoundsVolume()
            }

            EDITOR_EFFECT_TYPE_ID_AUTO_CUT_MUSIC -> {
                // Entering this screen saves the current video volume and takes the first music
                // effect as the working sound. It then removes music from the player so only
                // AudioPlayer plays the sound.
                _isRecommendedSoundControlsEnable.postValue(true)
                collectDownloadingState()
                startOriginalVideoVolume = effectsRepository.getOriginalVideoVolume()
                restartVideo()
                appliedRecommendedSound = effectsRepository.getMusicEffects().firstOrNull() as? EditorMusicEffect
                calculateAdjustTrackData()
                if (videoPlayer != null) {
                    setMusicEffect(emptyList())
                }
                // Tracks are prepared asynchronously. Playback of the current sound starts right
                // away.
                viewModelScope.launch { autoCutMusicHelper.prepareTracks(null) }
                playRecommendedSoundFromCurrentPosition()
            }
        }
    }

    // Changes the player's volume at once and records the new value in the repository.
    fun setOriginalVideoVolume(originalVolume: Float) {
        videoPlayer?.setVolume(originalVolume)
        effectsRepository.setOriginalVideoVolume(originalVolume)
    }

    fun setMusicTracksVolume(volume: Float) {
        // Only the working copy and AudioPlayer change. The repository is updated on save.
        appliedRecommendedSound = appliedRecommendedSound?.copy(
            volume = volume
        )
        audioPlayer.setVolume(volume)
    }

    fun restoreRecommendedSoundsVolume() {
        // Stored values are on the user scale and are converted back to system volume. The music
        // volume is restored only when additional audio is available.
        _recommendedSoundsVolume.value?.let {
            setOriginalVideoVolume(asSystemAudioVolume(it.originalVolume))
            if (it.additionalAvailable) {
                setMusicTracksVolume(asSystemAudioVolume(it.additionalVolume))
            }
        }
    }

    // Returns one copy per input range, in order, each carrying the additionalSourceVolume stored
    // in the session's editor effects.
    fun syncVideoRangesAndVolume(videoRanges: List<VideoRecordRange>): List<VideoRecordRange> {
        val editorEffects = sessionHelper.getEditorEffects()
        val uniqueVideosWithVolume = ArrayList<VideoRecordRange>(videoRanges.size)

        for (sourceVideo in videoRanges) {
            uniqueVideosWithVolume.add(
                sourceVideo.copy(
                    additionalAudioSourceVolume = editorEffects.additionalSourceVolume
                )
            )
        }
        return uniqueVideosWithVolume.toMutableList()
    }

    private fun hasEnoughSpaceForExport(videoRangesWithEffects: VideoRangeList): Boolean {
        val totalPlaybackDurationMs: Long = videoRangesWithEffects.data.sumOf { videoRange ->
            videoRange.providePlaybackDurationMs()
        }
        // maxOf throws NoSuchElementException when there are no ranges, so callers must pass at
        // least one.
        val maxSpeed = videoRangesWithEffects.data.maxOf { it.speed }
        return sessionHelper.hasEnoughSpace(
            totalDurationMs = totalPlaybackDurationMs,
            speed = maxSpeed
        )
    }

    private fun loadPreviousEffects(effectTypeId: Int, drawTypeId: Int) {
        // The helper takes a snapshot of the current effects of this type, which cancel and
        // restore later use.
        actionEffectsHelper = ActionEffectsHelper(
            currentEffects = getCurrentEffectsByType(effectTypeId),
            recentDrawTypeId = drawTypeId
        )
        loadEffects(effectTypeId)
        effectHistoryData.value = getEffectsHistory(effectTypeId)
    }

    private fun rewindPlayer() {
        // Seeks to the start and pauses, so the effect screen opens on the first frame.
        videoPlayer?.seekTo(0, true)
        pauseVideo()
    }

    fun startApplyingEffect(drawable: EffectDrawable) {
        AnalyticsAddEffectType.fromEffectDrawable(drawable)?.let {
            reportAddEffectEvent("editor", it)
        }
        // Speed effects stay off in the player until stopApplyingEffectInternal turns them back
        // on.
        videoPlayer?.enableSpeedEffects(false)
        val effect: TypedTimedEffect<*>? = when {
            drawable is VisualEffectDrawable -> {
                VisualTimedEffect(drawable)
            }
            drawable is SpeedEffectDrawable -> {
                SpeedTimedEffect(drawable)
            }
            else -> {
                null
            }
        }
        effect?.run {
            // The effect starts at the current position and provisionally ends at the total
            // duration. For example, at 4000 of 12000 ms it spans 4000 to 12000 until stopped.
            val startPosition = editorPositionUpdateData.value ?: 0
            val start = durationHelper.getTimeBundleFromTotalPosition(startPosition)
            val totalDuration = durationHelper.totalDuration
            val end = durationHelper.getTimeBundleFromTotalPosition(durationHelper.totalDuration)
            setStart(start, startPosition)
            setEnd(end, totalDuration)
        }
        // The mask analytics event is sent whenever the drawable is a MaskDrawable, whether or not
        // a timed effect was created.
        drawable.ifMask { maskDrawable ->
            arEffectHandler.dispatchExternalAnalyticsMaskEvent(
                "mask_applied",
                maskDrawable.name
            )
        }
        // Only visual and speed drawables produce an effect. Other drawables are not recorded,
        // added or played.
        effect?.let {
            actionEffectsHelper?.put(drawable, drawable.getType())
            effectsRepository.addEffect(it)

            editorApplyingEffect.value = it.provideUuid()
            videoPlayer?.play(false)
            effectsAppliedData.value = actionEffectsHelper?.containsAppliedEffects() ?: false
        }
    }

    fun stopApplyingEffect() {
        val uuid = editorApplyingEffect.value ?: return
        // A finished or idle player can end the effect now. Otherwise the uuid is parked in
        // applyingEffectToStop, and the video is paused in both cases.
        val playerState = playerState.value
        if (playerState == PlayerState.FINISHED || playerState == PlayerState.IDLE) {
            stopApplyingEffectInternal(uuid)
        } else {
            applyingEffectToStop = uuid
        }
        pauseVideo()
    }

    // Seeks to 0 and plays, then reports PLAYING, unlike playVideo, which reports
    // PLAYING_ALONG_WITH_EFFECT.
    fun restartVideo() {
        videoPlayer?.seekTo(0, false)
        videoPlayer?.play(true)
        playState.value = PlayState.PLAYING
    }

    fun pauseVideo() {
        videoPlayer?.pause()
        playState.value = PlayState.PAUSED
    }

    fun playVideo() {
        videoPlayer?.play(true)
        playState.value = PlayState.PLAYING_ALONG_WITH_EFFECT
    }

    fun handleAppliedEffects(
        effectTypeId: Int,
        history: Stack<ArrayList<TimeLineEntryPosition>>
    ) {
        // The given stack replaces the stored one by reference, so later changes by the caller are
        // visible here.
        when (effectTypeId) {
            EDITOR_EFFECT_TYPE_ID_MASK -> {
                maskEffectsHistoryStack = history
            }

            EDITOR_EFFECT_TYPE_ID_VISUAL -> {
                visualEffectsHistoryStack = history
            }

            EDITOR_EFFECT_TYPE_ID_TIME -> {
                timeEffectsHistoryStack = history
            }
        }
        if (!isEffectRestorationInProgress.get()) {
            appliedEffectsStateData.postValue(
                AppliedEffectsState(
                    containsColor = effectsRepository.containsColorEffect(),
                    containsTime = effectsRepository.containsTimeEffect(),
                    containsVisual = effectsRepository.containsVisualEffect(),
                    containsMask = effectsRepository.containsMaskEffect(),
                    containsMusic = getAppliedMusicEffects().isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                    containsText = effectsRepository.containsTextEffect(),
                    containsSticker = effectsRepository.containsStickerEffect(),
                    containsInteraction = containsInteractionEffect(),
                    containsBlur = effectsRepository.containsBlurEffect(),
                    containsCaptions = effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects(),
                    containsAutoCutState = containsAiClippingEffects(),
                    showCaptions = canShowCaptions
                )
            )
        }
    }

    fun onAutoCutTrackSelected(autoCutTrackState: AiClippingTrackState) {
        SdkLogger.debug("AiClipping", "onAutoCutTrackSelected = $autoCutTrackState")

        // An idle track starts downloading and stops the current sound. IN_PROGRESS and any other
        // states are ignored.
        if (autoCutTrackState.downloadStateType == DownloadStateType.IDLE) {
            pauseAudio()
            audioPausedByUser = false
            autoCutMusicHelper.downloadTrack(
                viewModelScope,
                autoCutTrackState.track.id,
                autoCutTrackState.track.trackUrl
            )
        } else if (autoCutTrackState.downloadStateType == DownloadStateType.DONE) {
            // When the sound is playing, the offset and volume are reset before the toggle, and
            // the toggle then pauses it.
            if (isAudioPlayerPlaying.value == true) {
                appliedRecommendedSound = appliedRecommendedSound?.copy(
                    startOnSourceMs = 0L,
                    volume = 1.0f
                )
                calculateAdjustTrackData()
            }
            toggleAudioPlayerPlay()
        }
    }
    fun saveRecommendedSound() {
        viewModelScope.launch(EmptyCoroutineContext) {
            // The wave blocks are cleared in a coroutine, so the change lands after this method
            // returns.
            _waveBlocks.value = emptyList()
        }
        pauseAudio()
        // pauseAudio posts false, so when called on the main thread this check still reads the
        // value from before the pause. A playing sound is therefore saved, and a stopped one leads
        // to deleting the track.
        if (isAudioPlayerPlaying.value == true) {
            appliedRecommendedSound?.let {
                effectsRepository.setMusicEffects(listOf(it))
            }
        } else {
            deleteCurrentAutoCutTrack()
        }
        appliedRecommendedSound = null
        cancelCollectionOfDownloadingState()
    }

    fun discardRecommendedSound() {
        viewModelScope.launch(EmptyCoroutineContext) {
            _waveBlocks.value = emptyList()
        }
        pauseAudio()
        // The working sound is dropped and any download is cancelled. The repository's music and
        // the saved video volume then go back to the player.
        appliedRecommendedSound = null
        autoCutMusicHelper.cancelTrackDownloading()
        cancelCollectionOfDownloadingState()
        if (videoPlayer?.isPrepared() == true) {
            setMusicEffect(effectsRepository.getMusicEffects())
            setOriginalVideoVolume(startOriginalVideoVolume)
        }
        restartVideo()
    }

    /**
     * The list is cleared at once and refilled from IO with the applied recommended sound's
     * waveform blocks.
     */
    fun calculateWaveBlocks(waveBlocksNumber: Int) {
        // The list is emptied on the calling thread before the IO work starts.
        _waveBlocks.value = emptyList()
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            WaveBlocksCalculation(this@EditorViewModel, waveBlocksNumber)()
        }
    }

    /** The clip's timeline stays shown in this editor; the fragment reads the music state as it shows it. */
    internal val videoTimelineValue: StateFlow<Boolean> = MutableStateFlow(true)

    // Only exactly 0f counts as muted.
    internal fun isContentMuted(): Boolean = effectsRepository.getOriginalVideoVolume() == 0f

    internal fun getAppliedMusicEffects(): List<MusicEffect> {
        return effectsRepository.getMusicEffects()
    }

    internal fun stopApplyingEffectInternal(effectUuid: UUID) {
        val effect = effectsRepository.findEffect(effectUuid)
        // The end is clamped to the current position, never below 0. For example, at 7300 ms the
        // effect ends at 7300.
        effect?.let { configurableEffect ->
            val position = max((editorPositionUpdateData.value ?: 0), 0)
            val timeBundle = durationHelper.getTimeBundleFromTotalPosition(position)
            configurableEffect.setEnd(timeBundle, position)
            effectsRepository.updateEffect(configurableEffect)
        }
        // Speed effects return to the player and the applying uuid is cleared, even when no effect
        // was found.
        videoPlayer?.enableSpeedEffects(true)
        editorApplyingEffect.value = null
    }

    fun putFullRangedTextEffect(
        bitmap: Bitmap,
        appearanceParams: TextOnVideoAppearanceParams,
        scale: Float,
        coordinatesParams: ObjectEffectCoordinatesParams =
            buildObjectEffectCoordinatesParams(
                0f,
                0f,
                bitmap.width,
                bitmap.height,
                getPreferredVideoSize(),
                scale
            )
    ) {
        // Each call gets a new uuid and spans from 0 to the total duration on timeline index 0.
        // The default coordinates place the bitmap at the origin.
        val parcelUuid = ParcelUuid(UUID.randomUUID())
        val effect = putTextEffect(
            parcelUuid,
            bitmap,
            appearanceParams,
            coordinatesParams,
            0L,
            editorTotalDurationData.value?.toLong() ?: 0L,
            0,
            System.currentTimeMillis()
        )
        effectsRepository.addEffect(effect)
    }

    // Same as putTextEffect except that the drawable comes from createCaptionsEffect and the
    // object effect is flagged as a caption. The effect is not added to the repository here.
    private fun putCaptionsEffect(
        parcelUuid: ParcelUuid,
        newBitmap: Bitmap,
        appearanceParams: TextOnVideoAppearanceParams,
        coordinatesParams: ObjectEffectCoordinatesParams,
        startOnTimelineMs: Long,
        effectDurationMs: Long,
        timelineIndex: Int,
        creationTimestampMs: Long
    ): VisualTimedEffect {
        val rectParams = RectParams()
        val visualEffectDrawable =
            VideoEffectsHelper.createCaptionsEffect(parcelUuid.uuid, newBitmap, rectParams)
        val objectEffect = ObjectEffect.TextEffect(
            parcelUuid,
            startOnTimelineMs,
            effectDurationMs,
            timelineIndex,
            coordinatesParams,
            creationTimestampMs,
            appearanceParams,
            newBitmap,
            true
        )
        // The RectParams object was handed to the drawable before this call and is filled here.
        // Later moves reach it through the drawable's renderParamsProvider.
        rectParams.setCoordinates(
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            transformationMatrix
        )
        val objectsEffectsValue = objectsEffectsData.value
        // A null set starts a new one holding only this effect.
        objectsEffectsData.value = objectsEffectsValue?.plus(objectEffect)
            ?: setOf(objectEffect)

        return createVisualTypedEffect(
            visualEffectDrawable,
            startOnTimelineMs.toInt(),
            effectDurationMs.toInt()
        )
    }

    // Builds the drawable and object effect for a text bitmap and records the object effect. The
    // returned timed effect still has to be added to the repository by the caller.
    private fun putTextEffect(
        parcelUuid: ParcelUuid,
        bitmap: Bitmap,
        appearanceParams: TextOnVideoAppearanceParams,
        coordinatesParams: ObjectEffectCoordinatesParams,
        startOnTimelineMs: Long,
        effectDurationMs: Long,
        timelineIndex: Int,
        creationTimestampMs: Long
    ): VisualTimedEffect {
        val rectParams = RectParams()
        val visualEffectDrawable =
            VideoEffectsHelper.createTextEffect(parcelUuid.uuid, bitmap, rectParams)
        val objectEffect = ObjectEffect.TextEffect(
            parcelUuid,
            startOnTimelineMs,
            effectDurationMs,
            timelineIndex,
            coordinatesParams,
            creationTimestampMs,
            appearanceParams,
            bitmap,
            false
        )
        rectParams.setCoordinates(
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            transformationMatrix
        )

        val objectsEffectsValue = objectsEffectsData.value
        objectsEffectsData.value = objectsEffectsValue?.plus(objectEffect)
            ?: setOf(objectEffect)

        return createVisualTypedEffect(
            visualEffectDrawable,
            startOnTimelineMs.toInt(),
            effectDurationMs.toInt()
        )
    }

    fun putFullRangedStickerEffect(
        params: StickerEffectCreationParams
    ) {
        val containsStickers = objectsEffectsData.value?.toMutableSet()
            ?: mutableSetOf()
        val coordinatesParams =
            buildObjectEffectCoordinatesParams(
                0f,
                0f,
                params.width,
                params.height,
                getPreferredVideoSize()
            )
        val rectParams = RectParams()

        // The gif is stored under the new uuid's string form before any effect is created.
        val parcelUuid = ParcelUuid(UUID.randomUUID())
        // A null uri means the sticker could not be stored on the device
        val gifToLoad =
            effectsRepository.saveGif(parcelUuid.toString(), params.stickerBuffer)
                ?: return actionEventData.setValue(
                    Event(
                        NotEnoughSpaceEvent
                    )
                )
        val gifEffect =
            VideoEffectsHelper.createGifEffect(parcelUuid.uuid, gifToLoad, rectParams)
        val objectEffect = ObjectEffect.StickerEffect(
            parcelUuid,
            0L,
            editorTotalDurationData.value?.toLong() ?: 0L,
            0,
            coordinatesParams,
            System.currentTimeMillis(),
            gifToLoad,
            false,
            params.title,
            params.hiResUrl
        )

        rectParams.setCoordinates(
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            transformationMatrix
        )

        containsStickers.add(objectEffect)

        // The timed effect is built without explicit start and end. The object effect records the
        // full range from 0 to the total duration.
        val visualEffect = VisualTimedEffect(gifEffect)

        effectsRepository.addEffect(visualEffect)
        // The set is published after the repository add, and the high-resolution load starts last.
        objectsEffectsData.value = containsStickers
        loadHiResGif(parcelUuid, gifToLoad, params.hiResUrl)
    }

    // Used when restoring. The effect is recorded in the set but not added to the repository,
    // which is left to the caller through the returned value.
    internal fun putStickerEffect(
        parcelUuid: ParcelUuid,
        stickerUri: Uri,
        coordinatesParams: ObjectEffectCoordinatesParams,
        title: String,
        startOnTimelineMs: Long,
        effectDurationMs: Long,
        timelineIndex: Int,
        creationTimestampMs: Long,
        isHiRes: Boolean,
        hiResUrl: String
    ): VisualTimedEffect {
        val containsStickers = objectsEffectsData.value?.toMutableSet()
            ?: mutableSetOf()

        val rectParams = RectParams()
        val visualEffectDrawable =
            VideoEffectsHelper.createGifEffect(parcelUuid.uuid, stickerUri, rectParams)

        val objectEffect = ObjectEffect.StickerEffect(
            parcelUuid,
            startOnTimelineMs,
            effectDurationMs,
            timelineIndex,
            coordinatesParams,
            creationTimestampMs,
            stickerUri,
            isHiRes,
            title,
            hiResUrl
        )

        rectParams.setCoordinates(
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            transformationMatrix
        )

        containsStickers.add(objectEffect)
        objectsEffectsData.value = containsStickers
        // Only a sticker that is not yet high resolution triggers the high-resolution load.
        if (!isHiRes) {
            loadHiResGif(parcelUuid, stickerUri, hiResUrl)
        }
        return createVisualTypedEffect(
            visualEffectDrawable,
            startOnTimelineMs.toInt(),
            effectDurationMs.toInt()
        )
    }

    fun putFullRangedInteractionEffect(
        x: Float,
        y: Float,
        bitmap: Bitmap,
        params: InteractionParams
    ) {
        val coordinatesParams = buildObjectEffectCoordinatesParams(
            x,
            y,
            bitmap.width,
            bitmap.height,
            getPreferredVideoSize()
        )
        val rectParams = RectParams()
        // Interaction effects exist only in the object set. No drawable or repository entry is
        // created for them.
        val interactionEffect = ObjectEffect.InteractionEffect(
            ParcelUuid(UUID.randomUUID()),
            0L,
            editorTotalDurationData.value?.toLong() ?: 0L,
            0,
            coordinatesParams,
            params = params,
            bitmap = bitmap
        )

        rectParams.setCoordinates(
            x,
            y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            transformationMatrix
        )

        val effectsList = objectsEffectsData.value
        objectsEffectsData.value = effectsList?.plus(interactionEffect)
            ?: setOf(interactionEffect)

        // Interaction effects do not reach the repository callbacks, so the state is published
        // here directly.
        if (!isEffectRestorationInProgress.get()) {
            appliedEffectsStateData.postValue(
                AppliedEffectsState(
                    effectsRepository.containsColorEffect(),
                    effectsRepository.containsTimeEffect(),
                    effectsRepository.containsVisualEffect(),
                    effectsRepository.containsMaskEffect(),
                    getAppliedMusicEffects().isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                    effectsRepository.containsTextEffect(),
                    effectsRepository.containsStickerEffect(),
                    containsInteractionEffect(),
                    effectsRepository.containsBlurEffect(),
                    effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects(),
                    containsAiClippingEffects(),
                    showCaptions = canShowCaptions
                )
            )

        }
    }

    fun changeTextEffect(effect: ObjectEffect.TextEffect) {
        val containsTextEffects = objectsEffectsData.value?.toMutableSet()
            ?: mutableSetOf()

        // The old drawable and stored file go first. The edited effect then returns under a new
        // uuid with its bitmap saved under that uuid.
        effectsRepository.removeEffect(effect.uuid.uuid)
        containsTextEffects.remove(effect)
        deleteEffectFile(effect)

        val rectParams = RectParams()
        val newUuid = UUID.randomUUID()
        val visualEffectDrawable =
            VideoEffectsHelper.createTextEffect(newUuid, effect.bitmap, rectParams)
        // Timing, coordinates and appearance are kept; only the uuid and creation time change.
        val textEffectObject = effect.copy(
            uuid = ParcelUuid(newUuid),
            creationTimestampMs = System.currentTimeMillis()
        )
        effectsRepository.saveTextBitmap(
            textEffectObject.uuid,
            textEffectObject.bitmap,
            true
        )
        with(textEffectObject.coordinatesParams) {
            rectParams.setCoordinates(
                x,
                y,
                width,
                height,
                scale,
                rotation,
                transformationMatrix
            )
        }
        containsTextEffects.add(textEffectObject)
        val typedVisualEffect = createVisualTypedEffect(
            visualEffectDrawable,
            textEffectObject.startOnTimelineMs.toInt(),
            textEffectObject.effectDurationMs.toInt()
        )
        effectsRepository.addEffect(typedVisualEffect)
        objectsEffectsData.value = containsTextEffects
    }

    private fun updateCaptionsEffectCoordinates(
        originCoordinatesParams: ObjectEffectCoordinatesParams,
        coordinatesParams: ObjectEffectCoordinatesParams,
        serializeChanges: Boolean
    ) {
        // Every caption moves together: each one is shifted by the change between the dragged
        // caption's original coordinates and the new ones.
        val resultEffects = objectsEffectsData.value?.toMutableSet() ?: mutableSetOf()
        objectsEffectsData.value?.filter { it.isCaptionEffect() }?.forEach {
            changeCoordinatesOfCaptionEffectAndSerialize(
                originCoordinatesParams,
                it as ObjectEffect.TextEffect,
                resultEffects,
                coordinatesParams,
                serializeChanges
            )
        }
        objectsEffectsData.value = resultEffects
    }

    private fun changeCoordinatesOfCaptionEffectAndSerialize(
        originCoordinatesParams: ObjectEffectCoordinatesParams,
        effect: ObjectEffect.TextEffect,
        effects: MutableSet<ObjectEffect>,
        coordinatesParams: ObjectEffectCoordinatesParams,
        serializeChanges: Boolean
    ) {
        // A caption without a visual drawable in the repository is skipped.
        val visualEffectDrawable = (effectsRepository.objectEffects()
            .findEffectByUuid(effect.uuid.uuid)?.drawable as? VisualEffectDrawable) ?: return

        val newCoordinates = ObjectEffectCoordinatesParams.recalculateEffectCoordinates(
            effect,
            originCoordinatesParams,
            coordinatesParams
        )

        (visualEffectDrawable.renderParamsProvider as? RectParams)?.setCoordinates(
            newCoordinates.x,
            newCoordinates.y,
            newCoordinates.width,
            newCoordinates.height,
            newCoordinates.scale,
            newCoordinates.rotation,
            transformationMatrix
        )

        val newEffect = effect.copy(
            coordinatesParams = newCoordinates,
            creationTimestampMs = System.currentTimeMillis()
        )
        effects.replace(newEffect)

        // The same drawable is re-added with a fresh timed effect built from the updated object
        // effect's timing.
        effectsRepository.removeEffect(effect.uuid.uuid)
        effectsRepository.addEffect(
            createVisualTypedEffect(
                visualEffectDrawable,
                newEffect.startOnTimelineMs.toInt(),
                newEffect.effectDurationMs.toInt()
            )
        )
        if (serializeChanges) {
            serializeEffect(newEffect)
        }
    }

    fun endUpdateObjectEffectCoordinates(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams,
        serializeChanges: Boolean
    ) {
        // A caption move applies to all captions; any other object moves alone.
        if (effect.isCaptionEffect()) {
            updateCaptionsEffectCoordinates(
                effect.coordinatesParams,
                coordinatesParams,
                serializeChanges
            )
        } else {
            updateObjectEffectCoordinates(effect, coordinatesParams, serializeChanges)
        }
    }

    fun updateObjectEffectCoordinates(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams,
        serializeChanges: Boolean
    ) {
        // When no visual drawable exists for the effect, nothing changes.
        val visualEffectDrawable = (effectsRepository.objectEffects()
            .findEffectByUuid(effect.uuid.uuid)?.drawable as? VisualEffectDrawable) ?: return

        (visualEffectDrawable.renderParamsProvider as? RectParams)?.setCoordinates(
            coordinatesParams.x,
            coordinatesParams.y,
            coordinatesParams.width,
            coordinatesParams.height,
            coordinatesParams.scale,
            coordinatesParams.rotation,
            transformationMatrix
        )

        val resultEffects =
            objectsEffectsData.value?.toMutableSet() ?: mutableSetOf()

        val newEffects = resultEffects.filter { it.uuid != effect.uuid }.toMutableSet()

        val newObjectEffect = when (effect) {
            is ObjectEffect.StickerEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            )
            is ObjectEffect.TextEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            )
            is ObjectEffect.InteractionEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            )
            is ObjectEffect.BlurEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            ).apply { updateMaskBitmap() }
        }

        newEffects.replace(newObjectEffect)

        // For blur, the repository entry is kept and only a mask reload is requested. Other kinds
        // are replaced with a new timed effect.
        if (newObjectEffect is ObjectEffect.BlurEffect) {
            newObjectEffect.updateInRepository()
        } else {
            effectsRepository.removeEffect(effect.uuid.uuid)
            effectsRepository.addEffect(
                createVisualTypedEffect(
                    visualEffectDrawable,
                    newObjectEffect.startOnTimelineMs.toInt(),
                    newObjectEffect.effectDurationMs.toInt()
                )
            )
        }
        // Without serialization, the drawable and repository change but the object set is not
        // republished.
        if (serializeChanges) {
            serializeEffect(newObjectEffect)
            objectsEffectsData.value = newEffects
        }
    }

    fun removeObjectEffect(effect: ObjectEffect, deleteEffectFile: Boolean = false) {
        (objectsEffectsData.value?.toMutableSet() ?: mutableSetOf()).let { set ->
            findObjectEffectByUuid(effect.uuid)?.let {
                set.remove(it)
                objectsEffectsData.value = set
                // Interaction effects are only removed from the set, so the state is published
                // here. Other kinds also leave the repository, and their file is deleted when
                // requested.
                if (effect is ObjectEffect.InteractionEffect) {
                    if (isEffectRestorationInProgress.get().not()) {
                        appliedEffectsStateData.postValue(
                            AppliedEffectsState(
                                containsColor = effectsRepository.containsColorEffect(),
                                containsVisual = effectsRepository.containsVisualEffect(),
                                containsTime = effectsRepository.containsTimeEffect(),
                                containsMusic = getAppliedMusicEffects()
                                    .isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                                containsText = effectsRepository.containsTextEffect(),
                                containsSticker = effectsRepository.containsStickerEffect(),
                                containsInteraction = containsInteractionEffect(),
                                containsMask = effectsRepository.containsMaskEffect(),
                                containsBlur = effectsRepository.containsBlurEffect(),
                                containsCaptions = effectsRepository.containsCaptionsEffect() && containsAiClippingEffects().not(),
                                containsAutoCutState = containsAiClippingEffects(),
                                showCaptions = canShowCaptions,
                            )
                        )
                    }
                } else {
                    effectsRepository.removeEffect(effect.uuid.uuid)
                    if (deleteEffectFile) deleteEffectFile(effect)
                }
            }
        }
    }

    fun findObjectEffectByUuid(uuid: ParcelUuid): ObjectEffect? {
        return objectsEffectsData.value?.firstOrNull { it.uuid == uuid }
    }

    fun onBack() {
        // Each job clears its own field when it completes, so shouldClearData and shouldCloseDraft
        // can turn true again afterwards.
        clearDataJob?.let { job ->
            job.invokeOnCompletion {
                clearDataJob = null
            }
        }
        closeDraftJob?.let { job ->
            job.invokeOnCompletion {
                closeDraftJob = null
            }
        }
        stopVideoThumbsThread()
    }

    fun getMusicTrackData(type: MusicEffectType? = null): List<TrackData> {
        var localEffects = getAppliedMusicEffects().filterIsInstance<EditorMusicEffect>()
        if (type != null) {
            localEffects = localEffects.filter { it.type == type }
        }

        // The track end on the source is start plus duration. For example, a start of 2000 and a
        // duration of 15000 give toMs 17000.
        return localEffects.map {
            TrackData(
                id = it.uuid.uuid,
                title = it.sourceTitle,
                localUri = it.sourceUri,
                artist = it.sourceArtist,
                fromMs = it.startOnSourceMs,
                toMs = it.effectDurationMs + it.startOnSourceMs,
            )
        }
    }

    fun requestTrack(context: Context): ContentFeatureProvider.Result<TrackData> {
        SdkLogger.debug(TAG, "Request audio track")
        // The request allows all track types, uses the config's minimum duration, and passes the
        // edited video's duration, starting from position 0.
        return musicTrackProvider.requestContent(
            context,
            extras = ProvideTrackContract.createBundle(
                type = TrackType.ALL,
                null,
                minDuration = editorConfig.minTotalVideoDurationMs,
                videoDuration = editorTotalDurationData.value?.toLong() ?: 0,
                fromPositionMs = 0L,
                extraBundle = extraBundle
            )
        )
    }

    fun handleRequestedAudioTrack(track: TrackData) {
        SdkLogger.debug(TAG, "handleRequestedAudioTrack = $track")
        // Only a track that validates as ACCEPTABLE against the video duration is applied. Any
        // other result is logged and dropped.
        if (trackDataValidator.validateByUri(
                track.localUri,
                editorTotalDurationData.value?.toLong() ?: 0,
            ) == TrackDataValidationResult.ACCEPTABLE
        ) {
            viewModelScope.launch {
                HandleRequestedAudioTrackCoroutine(this@EditorViewModel, track).run()
            }
        } else {
            SdkLogger.debug(TAG, "Cannot apply track = $track")
        }
    }

    fun handleTrack(
        hostFragment: WeakReference<Fragment>,
        intent: Intent,
        block: (TrackData) -> Unit
    ) {
        musicTrackProvider.handleResult(hostFragment, intent, block)
    }

    fun onAudioBrowserOpen() {
        SdkLogger.debug(TAG, "onAudioBrowserOpen")
        // The video and sound pause while the browser is open.
        isAudioBrowserVisible = true
        pauseVideoAndAudio()
    }

    fun onAudioBrowserClose() {
        SdkLogger.debug(TAG, "onAudioBrowserClose")
        isAudioBrowserVisible = false
        // Clearing the flag makes restorePlayback resume the recommended sound together with the
        // video.
        audioPausedByUser = false
        restorePlayback(false)
    }

    internal fun serializeAllEffects(doAfterSerialization: () -> Unit = {}) {
        // When disabled, doAfterSerialization is not run either. The export callbacks in onNext
        // depend on it.
        if (!effectsSerializationEnabled) return
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            SerializeAllEffectsCoroutine(this@EditorViewModel, doAfterSerialization).serialize()
        }
    }

    private fun serializeEffect(effect: ObjectEffect) {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            SerializeEffectCoroutine(effect, this@EditorViewModel).serialize()
        }
    }

    private fun createVisualTypedEffect(
        drawable: VisualEffectDrawable,
        startOnTimelineMs: Int,
        effectDurationMs: Int,
    ): VisualTimedEffect {
        // Both bounds come from total timeline positions. For example, a start of 2000 and a
        // duration of 3000 give total positions 2000 and 5000.
        val startTimeBundle = durationHelper.getTimeBundleFromTotalPosition(startOnTimelineMs)
        val endTimeBundle =
            durationHelper.getTimeBundleFromTotalPosition(startOnTimelineMs + effectDurationMs)
        return VisualTimedEffect(
            drawable,
            startTimeBundle,
            startOnTimelineMs,
            endTimeBundle,
            startOnTimelineMs + effectDurationMs,
        )
    }

    private fun deleteEffectFile(effect: TimedEffect) {
        val uuid = effect.uuid.toString()
        // Effect files are stored under the effect uuid as their base name
        sessionHelper.moviesStorage.listFiles()
            ?.find { it.nameWithoutExtension == uuid }
            ?.delete()
    }

    // Speed counterpart of createVisualTypedEffect, with the same start and end calculation.
    private fun createSpeedTypedEffect(
        drawable: SpeedEffectDrawable,
        startOnTimelineMs: Int,
        effectDurationMs: Int,
    ): SpeedTimedEffect {
        val startTimeBundle = durationHelper.getTimeBundleFromTotalPosition(startOnTimelineMs)
        val endTimeBundle =
            durationHelper.getTimeBundleFromTotalPosition(startOnTimelineMs + effectDurationMs)
        return SpeedTimedEffect(
            drawable,
            startTimeBundle,
            startOnTimelineMs,
            endTimeBundle,
            startOnTimelineMs + effectDurationMs,
        )
    }

    internal suspend fun restoreTextEffect(serializedEffect: SerializableObjectEffect.Text): VisualTimedEffect? {
        // The bitmap is read on IO. When it is missing, the effect is not restored.
        val bitmap = withContext(CoroutineDispatcherProvider.IO) {
            sessionHelper.getTextBitmap(serializedEffect.bitmapUri)
        } ?: return null

        return with(serializedEffect) {
            // The caption flag in the saved appearance decides which builder is used. Neither
            // builder adds to the repository.
            if (appearanceParams.isCaptionEffect) {
                putCaptionsEffect(
                    uuid,
                    bitmap,
                    appearanceParams,
                    coordinatesParams,
                    startOnTimelineMs,
                    effectDurationMs,
                    timelineIndex,
                    creationTimestampMs
                )
            } else {
                putTextEffect(
                    uuid,
                    bitmap,
                    appearanceParams,
                    coordinatesParams,
                    startOnTimelineMs,
                    effectDurationMs,
                    timelineIndex,
                    creationTimestampMs
                )
            }
        }
    }

    suspend fun restoreEffects() =
        viewModelScope.launch(CoroutineDispatcherProvider.IO) { restoreEffectsCoroutine() }


    private fun collectDownloadingState() {
        // Restarting collection overwrites the job reference without cancelling any earlier job.
        downloadingStateCollectionJob = viewModelScope.launch {
            autoCutMusicHelper.downloadTrackState
                .collect(DownloadingStateCollector(this@EditorViewModel))
        }
    }

    private fun cancelCollectionOfDownloadingState() {
        downloadingStateCollectionJob?.cancel()
        downloadingStateCollectionJob = null
    }

    internal fun removeAllObjectEffects() {
        val currentEffects = objectsEffectsData.value ?: emptySet()
        // The list named interactionEffects holds every object effect that is not an interaction
        // effect, so interaction effects stay.
        val interactionEffects = currentEffects.filter {
            it !is ObjectEffect.InteractionEffect
        }
        interactionEffects.forEach {
            removeObjectEffect(it)
        }
    }

    private fun convertToVisualTimedEffectAutoCut(
        effectInfo: SerializableTimedEffect,
    ): VisualTimedEffect? {
        // Only visual and transition types have providers here, and only visual drawables are
        // converted.
        return getEffectProviderAutoCut(effectInfo)?.let { effectProvider ->
            val drawable = effectProvider.provide()
            if (drawable is VisualEffectDrawable) {
                createVisualTypedEffect(
                    drawable,
                    effectInfo.startOnTimelineMs.toInt(),
                    effectInfo.effectDurationMs.toInt(),
                )
            } else {
                null
            }
        }
    }

    internal fun convertToTypedEffect(params: SerializableTimedEffect): TypedTimedEffect<*>? {
        val effectProvider = getEffectProvider(params)
        // Pick the history stack that matches the effect type
        val effectHistoryStack = when (params.type) {
            1 -> visualEffectsHistoryStack
            4 -> maskEffectsHistoryStack
            8 -> Stack()
            3 -> timeEffectsHistoryStack
            else -> null
        }
        if (effectProvider == null || effectHistoryStack == null) return null
        return when (val drawable = effectProvider.provide()) {
            is VisualEffectDrawable -> createVisualTypedEffect(
                drawable,
                params.startOnTimelineMs.toInt(),
                params.effectDurationMs.toInt(),
            )

            is SpeedEffectDrawable -> createSpeedTypedEffect(
                drawable,
                params.startOnTimelineMs.toInt(),
                params.effectDurationMs.toInt(),
            )

            else -> null
        }?.apply {
            // Only types other than 8 record a timeline entry.
            if (drawable.type != 8) {
                // Bounds are fractions of the total duration. For example, a start of 5000 and a
                // duration of 5000 in a 20000 ms video give 0.25 and 0.5.
                val start = this.startTotal.toFloat() / durationHelper.totalDuration
                val end =
                    (params.startOnTimelineMs + params.effectDurationMs).toFloat() / durationHelper.totalDuration
                // Provider effects take their color resource, masks get a color generated from
                // their uri, and anything else is transparent.
                val color = when (effectProvider) {
                    is VideoEffectProvider -> {
                        ContextCompat.getColor(context, effectProvider.colorRes)
                    }

                    else -> {
                        val effectDrawable = effectProvider.provide()
                        if (effectDrawable is MaskDrawable) {
                            colorGenerator.generateColor(effectDrawable.effectUri.toString())
                        } else {
                            ContextCompat.getColor(context, com.fenriro.sdk.core.ui.R.color.transparent)
                        }
                    }
                }

                val entry = TimeLineEntryPosition(start, end, color)

                // Each restore pushes a new snapshot made of the previous top plus this entry, so
                // popping once removes exactly one effect.
                val currentTimeLineEntryList =
                    if (effectHistoryStack.isEmpty()) ArrayList() else effectHistoryStack.peek()
                val updatedTimeLineEntryList = currentTimeLineEntryList.deepCopy().apply {
                    add(entry)
                }

                effectHistoryStack.add(updatedTimeLineEntryList)
            }
        }
    }

    internal fun clearEffectsHistoryStack() {
        // Cancels the open screen's pending changes and empties all three history stacks.
        actionEffectsHelper?.cancel()
        timeEffectsHistoryStack.clear()
        visualEffectsHistoryStack.clear()
        maskEffectsHistoryStack.clear()
    }

    private fun shouldUpdateCurrentDraft(): Boolean = draftManager.isCurrentDraftInEdit()

    fun closeDraft(update: Boolean = false) {
        if (update) {
            // The saving notification starts before the close action runs on IO.
            launchDraftSavingNotifyJob()
        }
        closeDraftJob = viewModelScope.launch(CoroutineDispatcherProvider.IO) { CloseDraftAction(this@EditorViewModel, update)() }
    }

    internal fun updateCurrentDraft(extras: Bundle): Draft {
        val currentDraft = draftManager.draftFlow.value as Draft
        val currentDraftParent = currentDraft.parent
        // A draft with a parent loses that link, the parent is deleted, and the draft is saved
        // anew. A draft without a parent is returned as it is.
        return if (currentDraftParent != null) {
            draftManager.update(currentDraft.copy(parent = null))
            draftManager.delete(currentDraftParent)
            saveCurrentDraft(extras)
        } else {
            currentDraft
        }
    }

    private fun saveCurrentDraft(extras: Bundle): Draft {
        launchDraftSavingNotifyJob()
        val currentDraft = draftManager.copy(extras = extras)
        draftManager.update(currentDraft.copy(parent = null))

        // This is read from draftFlow before setCurrentDraft switches to the new copy, and the two
        // drafts are linked through parent.
        val parent = draftManager.draftFlow.value as Draft
        draftManager.update(parent.copy(parent = currentDraft))
        draftManager.setCurrentDraft(currentDraft, extras = extras)
        sessionProvider.updateParentEffects()

        // A preview uri that is not a file uri counts as an empty preview
        val isEmptyPreview = try {
            parent.preview.uri.toFile().isEmpty()
        } catch (e: IllegalArgumentException) {
            true
        }

        draftManager.setCurrentDraft(parent, overwriteCover = isEmptyPreview, extras = extras)

        // Saving is complete here, so the pending notification is cancelled and DraftSaved is
        // reported.
        draftWaitSavingJob?.cancel()
        _waitingState.value = WaitingState.DraftSaved

        return currentDraft
    }

    // True only when no clear job is pending and the session is not in drafts mode.
    fun shouldClearData(): Boolean = clearDataJob == null && !isDraftsMode

    // True only when no close job is pending and the session is in drafts mode.
    fun shouldCloseDraft(): Boolean = closeDraftJob == null && isDraftsMode

    fun containsChanges(): Boolean = containEffects()

    fun containsDraftChanges(): Boolean {
        val music = effectsRepository.musicEffects.asSerializableList()
        // Object effects are sorted by creation time, so the comparison does not depend on the
        // set's order.
        val objects = objectsEffectsData.value
            .orEmpty()
            .asSerializableList(objectToFileManager)
            .sortedWith(CreationTimestampComparator())
        val timedEffects = effectsRepository.effects.asSerializableTimedList()
        val audioVolume = effectsRepository.originalVideoVolume
        // The LUT name is lowercased with Locale.ROOT, so the comparison does not depend on the
        // device locale.
        val lastLutEffectName =
            listOf(arEffectHandler.lastLutEffect.name.lowercase(Locale.ROOT))

        return sessionProvider.containsDraftChanges(
            editorV2 = false,
            music,
            objects,
            timedEffects,
            audioVolume,
            lastLutEffectName,
        )
    }
    fun clearCurrentSession() {
        // The job is kept so shouldClearData reports false until onBack sees it complete.
        clearDataJob = viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            ClearCurrentSessionAction(this@EditorViewModel)()
        }
    }

    fun clearAutoCutSession() {
        // Shares clearDataJob with clearCurrentSession, so starting either replaces the other's
        // reference.
        clearDataJob = viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            ClearAutoCutSessionAction(this@EditorViewModel)()
        }
    }

    private fun getCurrentObjectEffects(): Collection<ObjectEffect> {
        return objectsEffectsData.value ?: emptyList()
    }

    private fun getCurrentBlurEffects(): List<ObjectEffect.BlurEffect> {
        return getCurrentObjectEffects().filterIsInstance<ObjectEffect.BlurEffect>()
    }

    /**
     * Selects BLUR effect and deselects all other blur effects.
     * Use null to deselect all blur effects
     * Non-Blur effects are not affected by this method.
     */
    fun selectEffect(effect: ObjectEffect?) {
        val currentBlurEffects = getCurrentBlurEffects()
        val modifiedBlurEffects = currentBlurEffects.map {
            // Selection is changed in place. For example, selecting B among blurs A and B sets A
            // false and B true, and null sets both false.
            it.selected = (it.uuid == effect?.uuid)
            it
        }
        // The set is rebuilt from the non-blur effects plus the updated blurs, so observers get a
        // new collection.
        objectsEffectsData.value =
            getCurrentObjectEffects().subtract(currentBlurEffects) + modifiedBlurEffects
    }

    private fun notifyPlayState(state: PlayState) {
        playState.value = state
    }

    fun onNext(
        videoRanges: VideoRangeList,
        saveDrafts: Boolean,
        onActionNext: (exportWithWatermark: Boolean, draft: Draft?) -> Unit
    ) {
        // A failed space check only posts NotEnoughSpaceEvent; no dialog or export follows.
        if (hasEnoughSpaceForExport(videoRanges)) {
            // Serialization finishes first, then export parameters are stored, then the callback
            // receives the draft, or null.
            fun exportVideo(isExportWithWatermark: Boolean, draft: Draft?) {
                serializeAllEffects {
                    setExportParams(videoRanges)
                    onActionNext(isExportWithWatermark, draft)
                }
            }

            // After serialization the current draft is updated when it is in edit, otherwise it is
            // saved as a new draft, and that draft goes to the callback.
            fun exportVideoAndSaveDraft(isExportWithWatermark: Boolean) {
                serializeAllEffects {
                    val newDraft = if (shouldUpdateCurrentDraft()) {
                        updateCurrentDraft(emptyBundle)
                    } else {
                        saveCurrentDraft(emptyBundle)
                    }
                    setExportParams(videoRanges)
                    onActionNext(isExportWithWatermark, newDraft)
                }
            }

            if (saveDrafts) {
                when (draftConfig) {
                    DraftConfig.ENABLED_ASK_TO_SAVE, DraftConfig.ENABLED_ASK_IF_SAVE_NOT_EXPORT -> {
                        val updateDraft = shouldUpdateCurrentDraft()
                        val alertType = if (updateDraft) DraftAlertType.UPDATE else DraftAlertType.SAVE
                        // Both ask modes show a dialog. Only ENABLED_ASK_IF_SAVE_NOT_EXPORT passes
                        // true for the watermark flag on the save path, and only a SAVE alert
                        // reports the save analytics event.
                        _nextActionData.value = Event(
                            EditorNextAction.Dialog(
                                alertType = alertType,
                                positiveBlock = {
                                    if (alertType == DraftAlertType.SAVE) {
                                        InternalSdkAnalytics.report(
                                            VideoEditorAnalyticsEvent.SaveDraft("editor")
                                        )
                                    }
                                    exportVideoAndSaveDraft(draftConfig == DraftConfig.ENABLED_ASK_IF_SAVE_NOT_EXPORT)
                                },
                                negativeBlock = { exportVideo(false, null) }
                            )
                        )
                    }

                    DraftConfig.ENABLED_SAVE_BY_DEFAULT -> {
                        // Saving by default skips the dialog and always saves the draft with the
                        // export.
                        _nextActionData.value =
                            Event(EditorNextAction.Next { exportVideoAndSaveDraft(false) })
                    }

                    DraftConfig.DISABLED -> {
                        _nextActionData.value =
                            Event(EditorNextAction.Next { exportVideo(false, null) })
                    }
                }
            } else {
                // When saveDrafts is false, the draft config is ignored and the video is exported
                // only.
                _nextActionData.value = Event(EditorNextAction.Next { exportVideo(false, null) })
            }
        } else {
            actionEventData.value = Event(NotEnoughSpaceEvent)
        }
    }

    fun getFormattedConfig(): String =
        """EditorConfig {
        minTotalVideoDurationMs: ${editorConfig.minTotalVideoDurationMs}
        maxTotalVideoDurationMs: ${editorConfig.maxTotalVideoDurationMs}
        trimmerMaxVideoSources: ${editorConfig.maxMediaSources}
        trimmerMinSourceVideoDurationMs: ${editorConfig.trimmerMinSourceVideoDurationMs}
        slideShowSourceVideoDurationMs: ${editorConfig.slideShowSourceVideoDurationMs}
        editorSupportsTimeEffects: ${editorConfig.editorSupportsTimeEffects}
        editorSupportsVisualEffects: ${editorConfig.editorSupportsVisualEffects}
        editorSupportsMusicMixer: ${editorConfig.editorSupportsMusicMixer}
        editorFenriroColorEffectsAssetsPath: ${editorConfig.editorFenriroColorEffectsAssetsPath}
        textOnVideoMaxSymbols: ${editorConfig.textOnVideoMaxSymbols}
        hasQuestionOnVideo: ${editorConfig.supportsInteractionQuestion}
        hasQuizOnVideo: ${editorConfig.supportsInteractionQuiz}
        hasInterestOnVideo: ${editorConfig.supportsInteractionInterest}
        hasPollOnVideo: ${editorConfig.supportsInteractionPoll}
}"""

    // The load runs on IO. The sticker is marked high resolution afterwards through
    // handleLoadHiResStickerResult.
    private fun loadHiResGif(effectUuid: ParcelUuid, sourceUri: Uri, url: String) {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            loadHiResGifCoroutine(
                sourceUri,
                url,
                effectUuid
            )
        }
    }

    internal fun handleLoadHiResStickerResult(effectUuid: ParcelUuid) {
        val effects = objectsEffectsData.value?.toMutableSet() ?: LinkedHashSet()
        // Returns without changes when the uuid is not a sticker in the set.
        val stickerEffect = findObjectEffectByUuid(effectUuid) as? ObjectEffect.StickerEffect ?: return
        // Marks the sticker as having its high resolution version loaded
        effects.replace(stickerEffect.copy(isHiRes = true))
        objectsEffectsData.value = effects
    }

    private fun notifyAppliedEffectsChanged() {
        // False when no helper exists.
        effectsAppliedData.value = actionEffectsHelper?.containsAppliedEffects() ?: false
    }

    private fun checkForAppliedEffectsOfType(effectType: Int) {
        // Checks only effects of the given draw type in the helper.
        effectsAppliedData.value =
            actionEffectsHelper?.containsAppliedEffectsOfType(effectType) ?: false
    }

    private fun resetLastColorEffect() {
        arEffectHandler.resetLastLutEffect()
    }

    // Arguments are passed in the declaration order of AppliedEffectsState, from color through
    // showCaptions. The same state is built inline in several other methods.
    private fun notifyAppliedEffectStatesChanged() {
        if (isEffectRestorationInProgress.get()) {
            return
        }
        val containsColorEffect = effectsRepository.containsColorEffect()
        val containsVisualEffect = effectsRepository.containsVisualEffect()
        val containsTimeEffect = effectsRepository.containsTimeEffect()
        val containsMusic =
            getAppliedMusicEffects().isNotEmpty() || effectsRepository.videoVolumeHasChanged()
        val containsTextEffect = effectsRepository.containsTextEffect()
        val containsStickerEffect = effectsRepository.containsStickerEffect()
        val containsInteractionEffect = containsInteractionEffect()
        val containsMaskEffect = effectsRepository.containsMaskEffect()
        val containsBlurEffect = effectsRepository.containsBlurEffect()
        val containsCaptionsEffect =
            effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects()
        val containsAiClippingEffect = containsAiClippingEffects()
        val canShowCaptions = canShowCaptions
        appliedEffectsStateData.postValue(
            AppliedEffectsState(
                containsColorEffect,
                containsTimeEffect,
                containsVisualEffect,
                containsMaskEffect,
                containsMusic,
                containsTextEffect,
                containsStickerEffect,
                containsInteractionEffect,
                containsBlurEffect,
                containsCaptionsEffect,
                containsAiClippingEffect,
                canShowCaptions
            )
        )
    }

    internal fun containsInteractionEffect(): Boolean {
        // Interaction effects are looked up in the object set, because the repository does not
        // hold them.
        return objectsEffectsData.value?.any { it is ObjectEffect.InteractionEffect } ?: false
    }

    // Effect type ids: 1001 - mask, 2001 - visual, 2002 - time
    private fun getCurrentEffectsByType(effectTypeId: Int): Stack<TypedTimedEffect<*>> =
        when (effectTypeId) {
            EDITOR_EFFECT_TYPE_ID_MASK -> effectsRepository.maskEffects()
            EDITOR_EFFECT_TYPE_ID_VISUAL -> effectsRepository.visualEffects()
            EDITOR_EFFECT_TYPE_ID_TIME -> effectsRepository.timeEffects()
            else -> Stack()
        }

    private fun findEffectToRestore(uuid: UUID, block: (TypedTimedEffect<*>) -> Unit) {
        // Searches only the helper's snapshot. With no helper or no match, the block is not run.
        actionEffectsHelper?.currentEffects?.findEffectByUuid(uuid)?.let(block)
    }

    private fun getEffectsHistory(effectTypeId: Int): Stack<ArrayList<TimeLineEntryPosition>> =
        when (effectTypeId) {
            // Deep copies are returned, so the UI can change them without touching the stored
            // stacks.
            EDITOR_EFFECT_TYPE_ID_MASK -> maskEffectsHistoryStack.deepCopy()
            EDITOR_EFFECT_TYPE_ID_VISUAL -> visualEffectsHistoryStack.deepCopy()
            EDITOR_EFFECT_TYPE_ID_TIME -> timeEffectsHistoryStack.deepCopy()
            else -> Stack()
        }

    private fun stopVideoThumbsThread() {
        // Stops the current handler if there is one. The handler reference is kept.
        thumbsCollectorHandler?.stopCollection()
    }

    // Serialized effect types: 1 - visual, 3 - time, 4 - AR mask, 8 - transition
    private fun getEffectProviderAutoCut(effectInfo: SerializableTimedEffect): EffectProvider<EffectDrawable>? =
        when (effectInfo.type) {
            // Providers are matched by the simple class name of the drawable they create, and
            // provide() runs for each candidate checked.
            1 -> editorEffects.visual.firstOrNull {
                it.provide().javaClass.simpleName == effectInfo.drawableClassName
            }
            8 -> editorEffects.transitions.firstOrNull {
                it.provide().javaClass.simpleName == effectInfo.drawableClassName
            }
            else -> null
        }

    private fun getEffectProvider(effectInfo: SerializableTimedEffect): EffectProvider<EffectDrawable>? =
        when (effectInfo.type) {
            1 -> editorEffects.visual.firstOrNull {
                it.provide().javaClass.simpleName == effectInfo.drawableClassName
            }
            8 -> editorEffects.transitions.firstOrNull {
                it.provide().javaClass.simpleName == effectInfo.drawableClassName
            }
            3 -> editorEffects.time.firstOrNull {
                it.provide().javaClass.simpleName == effectInfo.drawableClassName
            }
            // Masks are matched by uri string against additionalInfo. The wrapper creates a new
            // MaskEffectDrawable on every provide call.
            4 -> {
                val arMasks = arEffectHandler.arMasksData.value ?: emptyList()
                arMasks.firstOrNull { it.effectUri.toString() == effectInfo.additionalInfo }
                    ?.let { effect ->
                        object : EffectProvider<EffectDrawable> {
                            override fun provide(): EffectDrawable = MaskEffectDrawable(effect)
                        }
                    }
            }
            else -> null
        }

    // Same mapping as the history stack choice in convertToTypedEffect, with a throwaway stack for
    // type 8.
    private fun getEffectsHistoryStack(type: Int): Stack<ArrayList<TimeLineEntryPosition>>? =
        when (type) {
            1 -> visualEffectsHistoryStack
            8 -> Stack()
            3 -> timeEffectsHistoryStack
            4 -> maskEffectsHistoryStack
            else -> null
        }
    internal suspend fun getBlurMaskBitmap(effect: SerializableObjectEffect.Blur): Bitmap? =
        withContext(CoroutineDispatcherProvider.IO) {
            try {
                sessionHelper.getBlurMaskBitmap(effect.bitmapUri)
            } catch (ex: Exception) {
                SdkLogger.warning(TAG, "Cannot get blur mask", ex)
                // Stored mask is unavailable, so draw a new one from the effect's shape
                (when {
                    // An unknown shape type yields null, so the blur cannot be restored.
                    ObjectEffect.BlurEffect.ShapeType.isCircle(effect.type) -> ObjectEffect.BlurEffect.ShapeType.Circle
                    ObjectEffect.BlurEffect.ShapeType.isSquare(effect.type) -> ObjectEffect.BlurEffect.ShapeType.Square
                    else -> null
                })?.let {
                    createBlurMaskBitmap(
                        getPreferredVideoSize().width,
                        getPreferredVideoSize().height,
                        effect.coordinatesParams,
                        it
                    )
                }
            }
        }

    internal fun putBlurEffect(
        parcelUuid: ParcelUuid,
        maskBitmap: Bitmap,
        coordinatesParams: ObjectEffectCoordinatesParams,
        startOnTimelineMs: Long,
        effectDurationMs: Long,
        timelineIndex: Int,
        creationTimestampMs: Long,
        title: String,
        titleIndex: Int,
        type: String,
        squareSize: Int,
    ): VisualTimedEffect? {
        // An unknown shape returns null before the object set is touched.
        val shapeType = when {
            ObjectEffect.BlurEffect.ShapeType.isCircle(type) -> ObjectEffect.BlurEffect.ShapeType.Circle
            ObjectEffect.BlurEffect.ShapeType.isSquare(type) -> ObjectEffect.BlurEffect.ShapeType.Square
            else -> return null
        }

        val blurEffect = ObjectEffect.BlurEffect(
            parcelUuid,
            startOnTimelineMs,
            effectDurationMs,
            timelineIndex,
            coordinatesParams,
            creationTimestampMs,
            false,
            title,
            titleIndex,
            shapeType,
            maskBitmap,
            squareSize
        )
        // The object effect is recorded before its drawable is built.
        objectsEffectsData.value = objectsEffectsData.value?.plus(blurEffect) ?: setOf(blurEffect)

        val params = RectParams().apply {
            setCoordinates(
                coordinatesParams.x,
                coordinatesParams.y,
                coordinatesParams.width,
                coordinatesParams.height,
                coordinatesParams.scale,
                coordinatesParams.rotation,
                transformationMatrix
            )
        }
        val drawable = VideoEffectsHelper.createBlurEffect(parcelUuid.uuid, maskBitmap, params, squareSize)

        return createVisualTypedEffect(
            drawable,
            startOnTimelineMs.toInt(),
            effectDurationMs.toInt()
        )
    }

    private fun ObjectEffect.BlurEffect.updateMaskBitmap() {
        // Redraws the mask in place for the current coordinates and shape.
        maskBitmap.drawBlurMask(coordinatesParams, type)
    }

    private fun ObjectEffect.BlurEffect.updateInRepository() {
        // A reload is requested only when the effect's drawable supports mask reload; then the
        // repository entry is updated.
        effectsRepository.findEffect(uuid.uuid)?.also {
            val drawable = it.drawable
            if (drawable is MaskReloader) {
                drawable.requestMaskReload()
                effectsRepository.updateEffect(it)
            }
        }
    }

    //---------/BLUR


    fun loadThumbs(
        params: ThumbnailsView.ThumbParams,
        videoRanges: List<VideoRecordRange>,
    ) {
        // Any running collection stops before a new request is sent.
        stopVideoThumbsThread()

        // One screen covers the whole duration. Each range asks for thumbnails between its play
        // bounds, both ends included.
        val parametersRequest = ThumbRequestParams(
            ThumbRequestParams.ThumbsConfig(
                width = params.imageWidth,
                height = params.imageHeight,
                numPerScreen = params.numPerScreen,
                screenDurationMs = durationHelper.getTotalDuration().toLong(),
            ),
            videoRanges.map { range ->
                ThumbRequestParams.ThumbVideoRequestParams(
                    uuid = range.mediaId,
                    uri = range.sourceUri,
                    videoTimeRangeMs = LongRange(range.playFromMs, range.playToMs),
                    rotation = range.rotation,
                )
            },
        )

        // When the cache returns no handler, no thumbnails are collected and the field becomes
        // null.
        thumbsCollectorHandler =
            thumbCollectorsCache.getCollectorHandler(TAG, thumbsMessageHandler)?.apply {
                sendRequestParams(parametersRequest)
                sendCollectAll()
            }
    }

    // A fixed aspect uses its own ratio; a video-based aspect follows the current aspect ratio.
    fun getThumbAspect(): Float = when (val provider = thumbAspectProvider.provide()) {
        is ThumbAspect.Fixed -> provider.aspectRatio.aspect.toFloat()
        is ThumbAspect.ByVideo -> getAspectRatio().aspect.toFloat()
    }

    fun setLutIntensity(intensity: Float) {
        // Passed straight to the player and not stored, so it has no effect without a player.
        videoPlayer?.setLutIntensity(intensity)
    }

    fun resetWaitingState() {
        // Resets the shared waiting state to Idle.
        _waitingState.value = WaitingState.Idle
    }

    private fun prepareInitialCaptions(listOfVideoRecords: List<VideoRecordRange>) {
        // Processing needs four things: license support, no picture-in-picture, ranges the
        // processor accepts, and no auto cut flag for captions.
        val isValid = captionsProcess.captionsProcessor.getValidationResult(listOfVideoRecords) ==
                CaptionProcessingValidationType.AVAILABLE
        supportsCaptionsProcessing = (FenriroLicenseManager.license.supportsClosedCaptions
                && !isPipApplied
                && isValid
                && !effectsRepository.isAutoCutFlagUserForClosedCaptionsProcessing())
        SdkLogger.debug(TAG_CAPTIONS, "Supports caption processing = $supportsCaptionsProcessing")
        if (supportsCaptionsProcessing) {
            viewModelScope.launch {
                prepareInitialCaptionsCoroutine(listOfVideoRecords)
            }
        }
    }

    internal suspend fun mapAutoCutMusicResult(listOfTracks: List<AiClippingTrack>): List<AiClippingTrackState> {
        // With no music applied, every track starts idle and not playing.
        if (effectsRepository.musicEffects.isEmpty()) {
            return listOfTracks.map { track ->
                AiClippingTrackState(
                    track = track,
                    downloadStateType = DownloadStateType.IDLE,
                    isPlaying = false
                )
            }
        }
        // The track matching the current music effect is marked as selected and downloaded
        val editorMusicEffect = effectsRepository.musicEffects.first()
        // The track whose id equals the first music effect's uuid string is marked downloaded and
        // playing, and a scroll request is sent for it on the main dispatcher.
        return listOfTracks.map { track ->
            val isSelected = track.id == editorMusicEffect.uuid.uuid.toString()
            return@map AiClippingTrackState(
                track = track,
                downloadStateType = when {
                    isSelected -> DownloadStateType.DONE
                    else -> DownloadStateType.IDLE
                },
                isPlaying = isSelected,
            ).apply {
                if (track.id == editorMusicEffect.uuid.uuid.toString()) {
                    withContext(Dispatchers.Main) {
                        _scrollToMusicTrackFlow.tryEmit(editorMusicEffect)
                    }
                }
            }
        }
    }

    private suspend fun applyDownloadingState(
        downloadState: DownloadState?,
        listOfTracks: List<AiClippingTrackState>
    ): List<AiClippingTrackState> {
        // Once a track is downloaded, only a new download in progress changes the list
        if (listOfTracks.any { it.downloadStateType == DownloadStateType.DONE }
            && downloadState !is DownloadState.Progress) {
            return listOfTracks
        }

        // Progress marks only the matching track in progress, Success marks only the matching
        // track done and playing, and errors or null reset every track to idle.
        val result = when (downloadState) {
            is DownloadState.Progress -> {
                listOfTracks.map { trackState ->
                    AiClippingTrackState(
                        track = trackState.track,
                        isPlaying = false,
                        downloadStateType = when {
                            trackState.track.id == downloadState.trackId -> DownloadStateType.IN_PROGRESS
                            else -> DownloadStateType.IDLE
                        },
                    )
                }
            }

            is DownloadState.Success -> {
                listOfTracks.map { trackState ->
                    val isSelected = trackState.track.id == downloadState.trackId
                    AiClippingTrackState(
                        track = trackState.track,
                        isPlaying = isSelected,
                        downloadStateType = when {
                            isSelected -> DownloadStateType.DONE
                            else -> DownloadStateType.IDLE
                        },
                    )
                }
            }

            is DownloadState.Error -> {
                listOfTracks.map { trackState ->
                    AiClippingTrackState(
                        track = trackState.track,
                        isPlaying = false,
                        downloadStateType = DownloadStateType.IDLE,
                    )
                }
            }

            else -> {
                listOfTracks.map { trackState ->
                    AiClippingTrackState(
                        track = trackState.track,
                        isPlaying = false,
                        downloadStateType = DownloadStateType.IDLE,
                    )
                }
            }
        }

        // The result is also written back to autoCutTracksStateFlow, which feeds the combine in
        // autoCutTracksState.
        autoCutTracksStateFlow.emit(result)

        return result
    }
   private fun autoCutTracksState(): Flow<List<AiClippingTrackState>> {
      // Runs again whenever the track list or the download state changes, skipping equal results
      // and working on IO.
      return autoCutTracksStateFlow.combine(downloadingStateFlow) { autoCutTracks, downloadingStateFlow ->
         applyDownloadingState(downloadingStateFlow, autoCutTracks)
      }
         .distinctUntilChanged()
         .flowOn(Dispatchers.IO)
   }

   internal fun autoCutTracksStateFlow(): Flow<List<AiClippingTrackState>> {
      return autoCutTracksState()
         .combine(isAudioPlayerPlaying.asFlow()) { autoCutTracks, isAutoCutTrackPlaying ->
            autoCutTracks.map {
               // Only a downloaded track can show as playing, and it follows the audio player
               // flag.
               AiClippingTrackState(
                  it.downloadStateType,
                  (if (it.downloadStateType == DownloadStateType.DONE) isAutoCutTrackPlaying else false)!!,
                  it.track
               )
            // keep a single entry per recommended sound track
            }.distinctBy { autoCutMusicHelper.extractRecommendedSoundTrackId(it.track) }
         }
         .distinctUntilChanged()
         .flowOn(Dispatchers.IO)
   }

   internal suspend fun applyAutoCutMusic(releaseId: String, trackFile: File) {
      SdkLogger.debug("AiClipping", "applyAutoCutMusic = $releaseId")
      // Looks the track up in the current states. An unknown id leaves appliedRecommendedSound
      // null.
      val autoCutTrack =
         autoCutTracksStateFlow.value.firstOrNull { it.track.id == releaseId }
      // Length is the track end minus its start, on the source. For example, a start of 30000 and
      // an end of 60000 give 30000 ms starting at 30000. The working volume is kept, or 1.0 when
      // there is none.
      val editorMusicEffect = autoCutTrack?.let {
         EditorMusicEffect(
            ParcelUuid(UUID.randomUUID()),
            Uri.fromFile(trackFile),
            it.track.trackEnd - it.track.trackStart,
            it.track.trackStart,
            0L,
            volume = appliedRecommendedSound?.volume ?: 1.0f,
            timelineIndex = 0,
            playUri = Uri.fromFile(trackFile),
            normalSpeedEffectDurationMs = it.track.trackEnd - it.track.trackStart,
            equalizerEffect = null,
            sourceTitle = it.track.trackName,
            fadeEffect = FadeEffect.EMPTY,
            sourceDurationMs = it.track.trackDuration,
            waveData = null,
            type = MusicEffectType.TRACK,
            sourceArtist = it.track.artist,
            coverUrl = it.track.imageUrl,
            sourceTrackUrl = it.track.trackUrl,
         )
      }
      appliedRecommendedSound = editorMusicEffect
      calculateAdjustTrackData()
      // Playback resumes on the main dispatcher, and only when the video is in the PLAYING state.
      withContext(Dispatchers.Main) {
         if (playState.value == PlayState.PLAYING) {
            playRecommendedSoundFromCurrentPosition()
         }
      }
   }

   internal fun clearPreviousCaptionsAudioAsync(): Deferred<Unit> =
      viewModelScope.async(CoroutineDispatcherProvider.IO) {
         ClearPreviousCaptionsAudioAction(this@EditorViewModel)()
      }

   private fun destroyCaptions() {
      if (!supportsCaptionsProcessing) return
      SdkLogger.debug("EditorViewModel", "Destroy captions")
      viewModelScope.launch(EmptyCoroutineContext) {
         DestroyCaptionsCoroutine(this@EditorViewModel).run()
      }
   }

   private fun launchDraftSavingNotifyJob() {
      // Cancels any earlier notification job, so at most one is pending.
      draftWaitSavingJob?.cancel()
      draftWaitSavingJob = viewModelScope.launch(EmptyCoroutineContext) {
         DraftSavingNotifyCoroutine(this@EditorViewModel).run()
      }
   }


   // Runs the block only when the drawable is a MaskDrawable.
   private fun EffectDrawable.ifMask(block: (MaskDrawable) -> Unit) {
      if (this is MaskDrawable) {
         block(this)
      }
   }

   private fun setMusicEffect(listOfMusicEffects: List<MusicEffect>) {
      // Does nothing when no player is bound.
      videoPlayer?.setMusicEffects(listOfMusicEffects)
   }


   // Loops the source between from and from plus duration. For example, a from of 5000 and a
   // duration of 15000 loop from 5000 to 20000.
   private fun startPlayback(track: EditorMusicEffect, from: Long = 0L, duration: Long) {
      audioPlayer.prepareTrack(track.sourceUri)
      startPlaybackMs = from
      endPlaybackMs = startPlaybackMs + duration
      audioPlayer.playRangeInLoop(startPlaybackMs, endPlaybackMs)
      isAudioPlayerPlaying.postValue(true)
   }

   private fun requestRecommendedSoundsVolume() {

      // The additional volume is reported only while the sound plays, and it is reported as 0
      // otherwise. Both are converted to the user scale.
      _recommendedSoundsVolume.value = advancedAudioVolumeParamsProvider
         .provideForVideo(currentVideoRecordRanges, effectsRepository)
         .let {
            AdvancedAudioVolumeParams(
               it.originalVolume,
               it.originalAvailable,
               asUserAudioVolume(
                  if (isAudioPlayerPlaying.value == true)
                     appliedRecommendedSound?.volume ?: 0f
                  else 0f),
               appliedRecommendedSound != null && isAudioPlayerPlaying.value == true
            )
         }

   }

   fun startAutoCutAdjustSound() {
      // Saves the current offset so a discard can restore it.
      previousStartPosition = appliedRecommendedSound?.startOnSourceMs ?: 0
      playRecommendedSoundFromCurrentPosition()
   }

   private fun calculateAdjustTrackData() {
      // The sound's source duration, the video duration and the start offset, each 0 when missing,
      // feed the adjust screen.
      _adjustTrackData.value = AdjustTrackData(
         appliedRecommendedSound?.sourceDurationMs ?: 0,
         (editorTotalDurationData.value ?: 0).toLong(),
         appliedRecommendedSound?.startOnSourceMs ?: 0
      )
      _adjustTrackDurations.value = AdjustTrackDurations(
         durationFormatter.format(appliedRecommendedSound?.startOnSourceMs ?: 0),
         durationFormatter.format(appliedRecommendedSound?.sourceDurationMs ?: 0)
      )
   }

   fun setAdjustStartPosition() {
      playRecommendedSoundFromCurrentPosition()
   }

   private fun playRecommendedSoundFromCurrentPosition() {
      // Despite the name, this plays from the sound's start offset for the full video duration and
      // restarts the video at 0.
      playRecommendedSound(
         appliedRecommendedSound?.startOnSourceMs ?: 0,
         durationHelper.getTotalDuration().toLong()
      )
   }

   private fun playRecommendedSoundAndSeekTo(seekTo: Long) {
      appliedRecommendedSound
         ?.let {
            // The loop starts at the offset, and the seek then moves inside that loop by the video
            // position.
            startPlayback(it, it.startOnSourceMs, durationHelper.getTotalDuration().toLong())
            audioPlayer.setVolume(it.volume)
            audioPlayer.seekTo(it.startOnSourceMs + seekTo)
         }
   }

   private fun playRecommendedSound(from: Long, duration: Long) {
      // Restarts the video even when there is no working sound to play.
      restartVideo()
      appliedRecommendedSound
         ?.let {
            startPlayback(it, from, duration)
            audioPlayer.setVolume(it.volume)
         }
   }

   fun recommendedSoundAdjustingPositionChange(changedToMs: Long) {
      // The new offset is stored and shown, and both video and sound pause until playback
      // restarts.
      appliedRecommendedSound = appliedRecommendedSound?.copy(startOnSourceMs = changedToMs)
      _adjustTrackDurations.value = AdjustTrackDurations(
         durationFormatter.format(changedToMs),
         durationFormatter.format(appliedRecommendedSound?.sourceDurationMs ?: 0)
      )
      pauseVideoAndAudio()
   }

   internal fun pauseAudio() {
      audioPlayer.pause()
      // The player is reset after pausing, so the next startPlayback must prepare the track again.
      audioPlayer.reset()
      isAudioPlayerPlaying.postValue(false)
   }

   fun onAutoCutAdjustSoundDiscard() {
      // Restores the saved offset, refreshes the adjust data and plays again.
      appliedRecommendedSound = appliedRecommendedSound?.copy(startOnSourceMs = previousStartPosition)
      calculateAdjustTrackData()
      playRecommendedSoundFromCurrentPosition()
   }

   fun onAutoCutAdjustSoundSave() {
      // Playback restarts only when the sound is not already playing.
      if (isAudioPlayerPlaying.value != true) {
         calculateAdjustTrackData()
         playRecommendedSoundFromCurrentPosition()
      }
   }
    // Inputs for the adjust screen, all in milliseconds.
    data class AdjustTrackData(
        val audioDurationMs: Long,
        val videoDurationMs: Long,
        val startPosition: Long
    )

    // Flags for the UI. Positional callers rely on this field order.
    data class AppliedEffectsState(
        val containsColor: Boolean,
        val containsTime: Boolean,
        val containsVisual: Boolean,
        val containsMask: Boolean,
        val containsMusic: Boolean,
        val containsText: Boolean,
        val containsSticker: Boolean,
        val containsInteraction: Boolean,
        val containsBlur: Boolean,
        val containsCaptions: Boolean,
        val containsAutoCutState: Boolean,
        val showCaptions: Boolean
    )

    // Track states for the list, with a single-use event asking it to scroll.
    data class AutoCutTrackScrollState(
        val trackStates: List<AiClippingTrackState>,
        val needToScrollEvent: Event<Boolean>
    )

    // Offset and duration, already formatted for display.
    data class AdjustTrackDurations(
        val timeStart: String,
        val trackDuration: String
    )

    // Progress reported to the UI for draft saving and closing, effect activation and effect
    // loading.
    sealed class WaitingState {
        object Idle : WaitingState()
        object DraftSaved : WaitingState()
        object DraftClosed : WaitingState()
        object EffectActivation : WaitingState()
        object EffectActivated : WaitingState()
        object EffectsLoading : WaitingState()
        object EffectsLoaded : WaitingState()
        object DraftSaving : WaitingState()
    }

    fun downloadEffect(effect: Effect) {
        viewModelScope.launch {
            // Starts the download coroutine in viewModelScope and returns at once.
            DownloadEffectCoroutine(this@EditorViewModel, effect).run()
        }
    }

    fun loadTextFonts(textEffect: ObjectEffect.TextEffect?) {
        // Loading is asynchronous, and the result is reported through the coroutine, not returned.
        viewModelScope.launch {
            loadTextFontsCoroutine(textEffect = textEffect)
        }
    }

    // Always false, so every check of AI clipping in this class takes its non-clipping branch.
    fun containsAiClippingEffects(): Boolean = false
}
