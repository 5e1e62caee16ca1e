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

/**
 * Editor screen state holder that also consumes video thumbnail messages. Most collaborators and
 * LiveData holders are lateinit, so reading any of them before it is assigned throws
 * UninitializedPropertyAccessException rather than returning null.
 */
class EditorViewModel : EditorBaseViewModel(), VideoThumbsMessageConsumer {

    companion object {
        const val TAG = "EditorViewModel"

        /**
         * Delays are in milliseconds and typed Long, so 300L is 0.3 s.
         */
        private const val DRAFT_SAVING_NOTIFY_DELAY_MS = 300L
        private const val EFFECTS_LOADING_NOTIFY_DELAY_MS = 100L
        private const val EFFECT_ACTIVATION_NOTIFY_DELAY_MS = 200L
    }

    /**
     * Stateless singleton used only as a signal; it is wrapped in Event for actionEventData, so
     * the marker itself never needs fields.
     */
    object NotEnoughSpaceEvent

    lateinit var actionEffectsHelper: ActionEffectsHelper
    var appliedRecommendedSound: EditorMusicEffect? = null
    var applyingEffectToStop: UUID? = null

    /**
     * Job references are nullable and stay null until a job is assigned. Keeping the handle lets a
     * running job be reached again instead of starting a parallel one.
     */
    private var clearDataJob: Job? = null
    private var putLutJob: Job? = null
    private var draftWaitSavingJob: Job? = null
    private var effectWaitActivationJob: Job? = null
    var effectsWaitLoadingJob: Job? = null
    private var closeDraftJob: Job? = null
    private var downloadingStateCollectionJob: Job? = null

    /**
     * Playback bounds default to 0 ms until set, so an unset range is a zero-length range starting
     * at the beginning.
     */
    private var endPlaybackMs: Long = 0
    private var startPlaybackMs: Long = 0
    var isAudioBrowserVisible: Boolean = false
    private var isPipApplied: Boolean = false
    private var startOriginalVideoVolume: Float = 0f

    lateinit var context: Context
    lateinit var arEffectHandler: EditorAREffectHandler
    lateinit var sessionHelper: EditorSessionHelper
    lateinit var stickerLoader: StickerLoader
    private lateinit var maskRenderFactory: IMaskRendererFactory
    private lateinit var editorConfig: EditorConfig
    lateinit var editorEffects: EditorEffects
    var serializedEffects: SerializableEditorEffects? = null
    private lateinit var stickerKeyProvider: StickerKeyProvider
    lateinit var typefaceProvider: TextOnVideoTypefaceProvider
    private lateinit var mediaSizeResolver: MediaSizeResolver
    private lateinit var mediaResolutionProvider: MediaResolutionProvider
    private lateinit var videoPlayerProvider: VideoPlayerProvider
    private lateinit var objectEffectEditorFeatureProvider: ObjectEffectEditorFeatureProvider
    lateinit var effectsRepository: EffectsRepository
    private lateinit var exportParamsHolder: ExportParamsHolder
    lateinit var draftManager: DraftManager
    private lateinit var confirmationDialogProvider: ConfirmationDialogProvider
    private lateinit var colorGenerator: ColorGenerator
    private lateinit var draftConfig: DraftConfig
    private lateinit var playerScaleType: PlayerScaleType
    lateinit var sessionProvider: EditorSessionProvider
    private lateinit var aspectRatioProvider: AspectRatioProvider
    private lateinit var thumbCollectorsCache: ThumbCollectorsCache
    private lateinit var thumbAspectProvider: ThumbAspectProvider
    private lateinit var backDialogProvider: PopUpDialogProvider
    lateinit var captionsProcess: CaptionsProcess

    /**
     * Nullable because auto-cut music support may be absent. autoCutConfigured tracks
     * configuration separately from whether a helper exists.
     */
    var autoCutMusicHelper: AiClippingMusicHelper? = null
    private var autoCutConfigured: Boolean = false
    private lateinit var advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider

    lateinit var musicDataExtractor: MusicDataExtractor

    private lateinit var audioPlayer: AudioPlayer
    private lateinit var durationFormatter: DurationFormatter
    private lateinit var musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>
    private lateinit var trackDataValidator: TrackDataValidator
    private lateinit var textStyles: TextStyles
    private lateinit var textRenderManager: TextRenderManager
    private lateinit var extraBundle: Bundle
    lateinit var objectToFileManager: ObjectToFileManager

    private var supportsCaptionsProcessing: Boolean = false
    private var supportsVisualEffects: Boolean = false
    private var supportsTimeEffects: Boolean = false
    private var supportsMaskEffects: Boolean = false
    /**
     * Null means no mask effect has been activated yet.
     */
    private var lastActivatedMaskEffect: String? = null

    private lateinit var _recommendedSoundsVolume: MutableLiveData<AdvancedAudioVolumeParams>

    private var currentVideoRecordRanges: List<VideoRecordRange>? = null

    /**
     * Star projection leaves the lazily produced value's type unconstrained, so callers must cast
     * whatever the Lazy yields.
     */
    private lateinit var visualEffectsAsync: Lazy<*>
    private lateinit var timeEffectsAsync: Lazy<*>

    private lateinit var _trackCurrentPosition: MutableLiveData<Long>
    private lateinit var effectErrorData: LiveData<Event<Exception>>
    var effectsSerializationEnabled: Boolean = false
    /**
     * AtomicBoolean keeps the restoration flag consistent when it is read and written from
     * different threads.
     */
    lateinit var isEffectRestorationInProgress: AtomicBoolean
    private lateinit var appliedEffectsStateData: MutableLiveData<AppliedEffectsState>
    lateinit var _autoCutMusicState: MutableLiveData<AutoCutTrackScrollState>
    private lateinit var _autoCutTrackName: MutableLiveData<String>
    /**
     * The Event payload is nullable, so a restored color effect event can carry no effect name.
     */
    lateinit var restoredColorEffectData: MutableLiveData<Event<String?>>
    private lateinit var editorPositionUpdateData: MutableLiveData<Int>
    private lateinit var editorApplyingEffect: MutableLiveData<UUID?>

    private lateinit var editorTotalDurationData: MutableLiveData<Int>
    private lateinit var effectsAppliedData: MutableLiveData<Boolean>
    private lateinit var playerExceptionData: MutableLiveData<Event<PlaybackError>>
    private lateinit var colorEffectData: MediatorLiveData<List<CheckableArEffect>>
    private lateinit var effectsData: MediatorLiveData<EffectsData>
    private lateinit var textFontsData: MutableLiveData<List<TextOnVideoTypeface>>
    private lateinit var playState: MutableLiveData<PlayState>
    /**
     * Each history entry is one snapshot list of timeline positions; the top of the stack is the
     * latest snapshot.
     */
    private lateinit var effectHistoryData: MutableLiveData<Stack<ArrayList<TimeLineEntryPosition>>>
    private lateinit var objectsEffectsData: MutableLiveData<Set<ObjectEffect>>
    /**
     * Visual, mask and time effects keep separate history stacks, so undoing one kind never pops
     * another kind's snapshots. Null means that history has not been created.
     */
    private var visualEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>>? = null
    private var maskEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>>? = null
    private var timeEffectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>>? = null

    private lateinit var interactionOnVideoJustAdded: MutableLiveData<Event<InteractionOnVideoType>>
    private lateinit var actionEventData: MutableLiveData<Event<NotEnoughSpaceEvent>>
    private lateinit var transformationMatrix: Matrix
    /**
     * Null until a color effect has been applied.
     */
    private var lastColorEffect: ArEffect? = null
    private lateinit var durationHelper: DurationHelper
    private lateinit var _screenViewportData: MutableLiveData<GlViewport>
    lateinit var _isRecommendedSoundControlsEnable: MutableLiveData<Boolean>
    private lateinit var isAudioPlayerPlaying: MutableLiveData<Boolean>
    lateinit var emptyBundle: Bundle

    /**
     * Null until the object effect area has been measured.
     */
    private var objectEffectAreaSize: Size? = null

    lateinit var videoPlayer: VideoPlayer

    /**
     * Distinguishes a pause requested by the user from other pauses, so automatic resumes can
     * respect it.
     */
    private var audioPausedByUser: Boolean = false
    private var previousStartPosition: Long = 0

    /*Thumb collectors*/
    private var thumbsCollectorHandler: ThumbCollectorHandler? = null
    private lateinit var thumbsMessageHandler: VideoThumbsMessageHandler
    private lateinit var thumbsMetaData: MutableLiveData<ThumbCollectorThread.ResultVideoThumbsMeta>
    /**
     * Maps each video's ParcelUuid to the index of its first thumbnail in the combined strip. It
     * is null until thumbnails are laid out.
     */
    private var thumbnailsStartIndices: Map<ParcelUuid, Int>? = null
    private lateinit var _thumbnailsBitmapData: MutableSharedFlow<List<Bitmap>>
    /**
     * A StateFlow always holds a current value and drops an update equal to the one it already
     * holds.
     */
    private lateinit var playerState: MutableStateFlow<PlayerState>
    lateinit var _trackDownloadErrorEvent: MutableLiveData<Event<Unit>>
    private lateinit var _adjustTrackData: MutableLiveData<AdjustTrackData>
    private lateinit var _adjustTrackDurations: MutableLiveData<AdjustTrackDurations>
    /**
     * Nullable Event: null means no scroll request is pending, and the Event wrapper keeps a
     * request from being handled twice.
     */
    var scrollToStartRecommendedSounds: Event<Boolean>? = null

    private lateinit var videoPlayerCallback: VideoPlayerCallback

    private lateinit var maskEffectsListener: MaskEffectsListener

    private lateinit var onEffectsChangedCallback: (Effects) -> Unit
    private lateinit var onMusicEffectsChangedCallback: (List<MusicEffect>) -> Unit

    lateinit var maskEffectsDeserialization: MaskEffectsDeserialization

    private lateinit var _nextActionData: MutableLiveData<Event<EditorNextAction>>
    lateinit var _waitingState: MutableStateFlow<WaitingState>

    lateinit var autoCutTracksStateFlow: MutableStateFlow<List<AiClippingTrackState>>
    lateinit var _waveBlocks: MutableLiveData<List<Float>>
    lateinit var downloadingStateFlow: MutableStateFlow<DownloadState>

    /**
     * The qualified super call runs the VideoThumbsMessageConsumer default body, so the error
     * handling stays the interface's even if the base class declares a member with the same
     * signature.
     */
    override fun handleVideoThumbsCollectionError(e: Throwable) {
        super<VideoThumbsMessageConsumer>.handleVideoThumbsCollectionError(e)
    }

}
