package com.fenriro.sdk.veui.ui.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.util.Size
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.CoroutineDispatcherProvider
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
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.gl.GlViewport
import com.fenriro.sdk.core.render.TextRenderManager
import com.fenriro.sdk.core.render.text.TextStyles
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.PopUpDialogProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.observeOnce
import com.fenriro.sdk.playback.PlaybackError
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.PlayerState
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.data.aiclipping.AiClippingMusicHelper
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTrack
import com.fenriro.sdk.ve.data.aiclipping.DownloadState
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageHandler
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.ObjectEffectEditorFeatureProvider
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.stickers.StickerKeyProvider
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.ColorGenerator
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.EffectsRepository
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
import java.util.ArrayList
import java.util.Stack
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.collections.emptyList
import kotlin.collections.emptyMap
import kotlin.collections.emptySet
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class EditorViewModel(
    private val context: Context,
    private val arEffectHandler: EditorAREffectHandler,
    private val sessionHelper: EditorSessionHelper,
    private val stickerLoader: StickerLoader,
    private val maskRenderFactory: IMaskRendererFactory,
    private val editorConfig: EditorConfig,
    private val editorEffects: EditorEffects,
    private val stickerKeyProvider: StickerKeyProvider,
    private val typefaceProvider: TextOnVideoTypefaceProvider,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val videoPlayerProvider: VideoPlayerProvider,
    private val objectEffectEditorFeatureProvider: ObjectEffectEditorFeatureProvider,
    private val effectsRepository: EffectsRepository,
    private val exportParamsHolder: ExportParamsHolder,
    private val draftManager: DraftManager,
    private val confirmationDialogProvider: ConfirmationDialogProvider,
    private val colorGenerator: ColorGenerator,
    private val draftConfig: DraftConfig,
    private val playerScaleType: PlayerScaleType,
    private val sessionProvider: EditorSessionProvider,
    private val aspectRatioProvider: AspectRatioProvider,
    private val thumbCollectorsCache: ThumbCollectorsCache,
    private val thumbAspectProvider: ThumbAspectProvider,
    private val backDialogProvider: PopUpDialogProvider,
    private val captionsProcess: CaptionsProcess,
    private val autoCutMusicHelper: AiClippingMusicHelper,
    private val autoCutConfigured: Boolean,
    private val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
    private val musicDataExtractor: MusicDataExtractor,
    private val audioPlayer: AudioPlayer,
    private val durationFormatter: DurationFormatter,
    private val musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>,
    private val trackDataValidator: TrackDataValidator,
    private val textStyles: TextStyles,
    private val textRenderManager: TextRenderManager,
    private val extraBundle: Bundle,
    private val objectToFileManager: ObjectToFileManager,
) : EditorBaseViewModel(), VideoThumbsMessageConsumer {
    // True only if the config allows visual effects and at least one visual effect is present; an
    // enabled flag with an empty list still disables the feature.
    private val supportsVisualEffects =
        editorConfig.editorSupportsVisualEffects && editorEffects.visual.isNotEmpty()
    private val supportsTimeEffects =
        editorConfig.editorSupportsTimeEffects && editorEffects.time.isNotEmpty()
    // Mask effects also need the renderer factory to report mask rendering support, so a device or
    // renderer without it hides masks whatever the config says.
    private val supportsMaskEffects = editorConfig.editorSupportsMaskEffects
            && maskRenderFactory.supportsMaskRendering()
    private val _recommendedSoundsVolume = MutableLiveData<AdvancedAudioVolumeParams>()

    internal var videoPlayer: VideoPlayer? = null

    /**
     * Async load all visual effects
     */
    private val visualEffectsAsync by lazy {
        // Runs on the IO dispatcher and starts only on first access through the lazy delegate, so
        // nothing is loaded until a caller awaits the result; the Deferred stays tied to
        // viewModelScope and is cancelled with the view model.
        viewModelScope.async(CoroutineDispatcherProvider.IO) {
            if (supportsVisualEffects) {
                // The result of this call is discarded; only the group list returned on the next
                // line becomes the Deferred value, so this call runs just for its side effects
                // before the groups are read.
                effectsRepository.getVisualEffects()
                effectsRepository.getVisualEffectsGroup()
            } else {
                // When visual effects are off in the config or the visual list is empty, the
                // Deferred still completes, with an empty group list, so awaiting callers never
                // need a separate check.
                emptyList<EffectsGroup>()
            }
        }
    }

    /**
     * Async load all time effects
     */
    private val timeEffectsAsync by lazy {
        viewModelScope.async(CoroutineDispatcherProvider.IO) {
            if (supportsTimeEffects) {
                effectsRepository.getTimeEffects()
            } else {
                // Same fallback as for visual effects: disabled or empty time effects give an
                // empty list instead of a failed or pending Deferred.
                emptyList<ArEffect>()
            }
        }
    }

    private val _trackCurrentPosition = MutableLiveData(0L)
    private val effectErrorData: LiveData<Event<Exception>>

    // Whether changes to the applied effects may be serialized
    internal var effectsSerializationEnabled = true
    internal val isEffectRestorationInProgress = AtomicBoolean(false)
    private val appliedEffectsStateData = MutableLiveData<AppliedEffectsState>()

    //Auto-Cut
    internal val _autoCutMusicState = MutableLiveData<AutoCutTrackScrollState>()
    private val _autoCutTrackName = MutableLiveData<String?>()
    internal val restoredColorEffectData = MutableLiveData<Event<String>>()
    private val editorPositionUpdateData = MutableLiveData<Int>()
    private val editorApplyingEffect = MutableLiveData<UUID>()
    private val editorTotalDurationData = MutableLiveData<Int>()
    private val effectsAppliedData = MutableLiveData<Boolean>()
    private val playerExceptionData = MutableLiveData<Event<PlaybackError>>()

    // Merges the LUT list with a one-shot restored color effect; each source stores its latest
    // value and recomputes, so the result reflects both no matter which arrives first.
    private val colorEffectData = MediatorLiveData<List<CheckableArEffect>>().apply {
        var lutEffectList: List<CheckableArEffect>? = null
        var restoredEffect: String? = null
        addSource(restoredColorEffectData) {
            // getContentIfNotHandled yields the restored name only once; a second emission of the
            // same event resets it to null rather than reapplying it.
            restoredEffect = it.getContentIfNotHandled()
            colorEffectDataUpdate(lutEffectList, restoredEffect, this@EditorViewModel, this)
        }
        addSource(arEffectHandler.checkableLutsData) {
            lutEffectList = it
            colorEffectDataUpdate(lutEffectList, restoredEffect, this@EditorViewModel, this)
        }
    }

    private val effectsData = MediatorLiveData<EffectsData>()
    private val textFontsData = MutableLiveData<List<TextOnVideoTypeface>>()
    private val playState = MutableLiveData<PlayState>()
    private val effectHistoryData = MutableLiveData<Stack<ArrayList<TimeLineEntryPosition>>>()
    private val objectsEffectsData = MutableLiveData<Set<ObjectEffect>?>(emptySet())

    private var visualEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>> = Stack()
    private var maskEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>> = Stack()
    private var timeEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>> = Stack()

    private val interactionOnVideoJustAdded = MutableLiveData<Event<InteractionOnVideoType>>()
    private val actionEventData = MutableLiveData<Event<NotEnoughSpaceEvent>>()

    private val transformationMatrix = Matrix()

    // last color(LUT) effect
    private var lastColorEffect = arEffectHandler.getNormalLutEffect()

    private val durationHelper = DurationHelper()
    private val _screenViewportData = MutableLiveData<GlViewport>()
    private val _isRecommendedSoundControlsEnable = MutableLiveData<Boolean>()
    private val isAudioPlayerPlaying = MutableLiveData<Boolean>(false)

    private val emptyBundle = Bundle()

    private var objectEffectAreaSize: Size = Size(0, 0)

    private var lastActivatedMaskEffect: String? = null
    private var effectWaitActivationJob: Job? = null

    private var currentVideoRecordRanges: List<VideoRecordRange> = listOf()

    private val thumbsMessageHandler = VideoThumbsMessageHandler(this)
    private val thumbsMetaData = MutableLiveData<ThumbCollectorThread.ResultVideoThumbsMeta>()
    private var thumbnailsStartIndices: Map<Pair<Long, Long>, Int> = emptyMap()
    // Keeps only the latest thumbnail batch: replay of 1 hands it to a late collector, and
    // DROP_OLDEST means emitting never suspends, so older batches are replaced.
    private val _thumbnailsBitmapData = MutableSharedFlow<Pair<Int, List<Bitmap?>>?>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    internal val playerState = MutableStateFlow(PlayerState.IDLE)
    private val _trackDownloadErrorEvent = MutableLiveData<Int>()
    private val _adjustTrackData = MutableLiveData<Triple<Int, String, Int>>()
    private val _adjustTrackDurations = MutableLiveData<Pair<Long, Long>?>()
    private val scrollToStartRecommendedSounds = Event(false)

    private val _nextActionData = MutableLiveData<Event<Pair<ArEffect?, Boolean>?>?>()
    private val _waitingState = MutableStateFlow<EditorViewModel.WaitingState>(WaitingState.Idle)
    internal val autoCutTracksStateFlow = MutableStateFlow<List<AiClippingTrack>>(emptyList())
    private val _waveBlocks = MutableLiveData<List<WaveBlockData>?>()
    // Starts as a progress state with an empty id and zero progress, not null, so the first
    // collector always receives a non-null state.
    private val downloadingStateFlow = MutableStateFlow<DownloadState?>(DownloadState.Progress("", 0))

    // Player callbacks may arrive off the main thread, so LiveData is updated with postValue; the
    // play state goes into a StateFlow, whose value can be set from any thread.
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

    internal val maskEffectsListener = object : VideoPlayer.MaskEffectsListener {
        override fun onEffectInitialActivationStart(path: String) {
            lastActivatedMaskEffect = path
            // The activated path is recorded even when no effect is being applied, so the later
            // "done" callback can be matched against it.
            if (editorApplyingEffect.value == null) return
            videoPlayer?.pause()
            // A new activation cancels any earlier wait, so only one wait job runs at a time.
            effectWaitActivationJob?.cancel()
            effectWaitActivationJob = viewModelScope.launch(EmptyCoroutineContext) {
                _waitingState.value = WaitingState.Idle
            }
        }

        // The wait is cancelled and the waiting state set to activated on every completion;
        // playback resumes only if an effect is being applied and the finished path matches the
        // most recent activation, so a late callback for an older effect cannot restart the
        // player.
        override fun onEffectInitialActivationDone(path: String) {
            effectWaitActivationJob?.cancel()
            _waitingState.value = WaitingState.EffectActivated
            if (editorApplyingEffect.value == null || path != lastActivatedMaskEffect) {
                return
            }
            videoPlayer?.play(false)
        }
    }

    // Effects reach the player only once it is prepared; calls made before that are dropped, not
    // queued.
    internal val onEffectsChangedCallback: (List<Any>) -> Unit = { effects ->
        if (videoPlayer?.isPrepared() == true) {
            videoPlayer?.setEffects(effects)

            // While effects are being restored the applied-state summary is not posted, so a
            // partial state is never published mid-restore.
            if(!isEffectRestorationInProgress.get()){
                // Captions and auto-cuts are mutually exclusive here: when AI clipping effects
                // exist, captions count as absent even if present in the repository.
                appliedEffectsStateData.postValue(
                    AppliedEffectsState(
                        hasColor = effectsRepository.containsColorEffect(),
                        hasTimeEffects = effectsRepository.containsTimeEffect(),
                        hasVisualEffects = effectsRepository.containsVisualEffect(),
                        hasMaskEffects = effectsRepository.containsMaskEffect(),
                        hasChangedVolume = appliedMusicEffects.isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
                        hasTextEffect = effectsRepository.containsTextEffect(),
                        hasStickers = effectsRepository.containsStickerEffect(),
                        hasInteractions = containsInteractionEffect(),
                        hasBlur = effectsRepository.containsBlurEffect(),
                        hasCaptions = effectsRepository.containsCaptionsEffect() && !containsAiClippingEffects(),
                        hasAutoCuts = containsAiClippingEffects(),
                        hasWords = canShowCaptions
                    )
                )
            }
        }
    }

    // Only the first music effect sets the auto-cut track name, and only when it is an editor
    // music effect; any other type leaves the name as it was.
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
            setMusicEffect(musicEffects)
        }
    }

    init {
        effectErrorData = arEffectHandler.getEffectErrorData()

        // Attaches an empty one-shot observer so this LiveData already has an observer when the
        // view model is created.
        maskEffectsDeserialization = object : LiveData<Boolean>() {}
            .also { it.nonNull().observeOnce { } }

        // The empty collects keep these flows collected for the lifetime of viewModelScope; the
        // player state is collected on the main dispatcher.
        viewModelScope.launch(CoroutineDispatcherProvider.Main) {
            playerState.collect { }
        }

        viewModelScope.launch {
            autoCutMusicHelper.tracksFlow.collect { }
        }
        viewModelScope.launch {
            autoCutTracksStateFlow.collect { }
        }

        // Uses value, not postValue, so the listener must be called on the main thread or setValue
        // will throw.
        audioPlayer.setPositionUpdateListener {
            _trackCurrentPosition.value = it
        }

    }

}
