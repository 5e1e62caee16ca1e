package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.ParcelUuid
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.PopUpDialogProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.CheckableEffectsBundle
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.EditorNextAction
import com.fenriro.sdk.veui.data.VideoPlaylist
import com.fenriro.sdk.veui.data.captions.CaptionProcessingValidationType
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.CaptionsEffectsRepository
import com.fenriro.sdk.veui.domain.DurationStatus
import com.fenriro.sdk.veui.domain.EditorV2EffectsContent
import com.fenriro.sdk.veui.domain.EditorV2EffectsManager
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.ui.EditEffectAction
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.editing.CaptionAction
import com.fenriro.sdk.veui.ui.editing.EditorV2ScreenType
import com.fenriro.sdk.veui.ui.editing.EffectType
import com.fenriro.sdk.veui.ui.editing.ExportHelper
import com.fenriro.sdk.veui.ui.editing.MusicAction
import com.fenriro.sdk.veui.ui.editing.PixelationEffectAction
import com.fenriro.sdk.veui.ui.editing.StickerEffectAction
import com.fenriro.sdk.veui.ui.editing.TextEffectAction
import com.fenriro.sdk.veui.ui.editing.ThumbsHelper
import com.fenriro.sdk.veui.ui.editing.TimelineManager
import com.fenriro.sdk.veui.ui.editing.TrimmerAction
import com.fenriro.sdk.veui.ui.editing.VideoPlayerStateHelper
import com.fenriro.sdk.veui.ui.editing.VoiceRecorderHelper
import com.fenriro.sdk.veui.ui.editing.toCheckable
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class VideoEditorV2ViewModel(
    private val context: Context,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val mediaSizeResolver: MediaSizeResolver,
    private val confirmationDialogProvider: ConfirmationDialogProvider,
    private val editorConfig: EditorConfig,
    private val thumbAspectProvider: ThumbAspectProvider,
    private val aspectsProvider: AspectsProvider,
    private val timelineDurationFormatter: DurationFormatter,
    internal val videoPlayerHelper: VideoPlayerStateHelper,
    private val mediaContentProvider: ContentFeatureProvider<List<Uri>, Fragment>,
    private val exportHelper: ExportHelper,
    internal val thumbsHelper: ThumbsHelper,
    internal val timelineManager: TimelineManager,
    private val musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>,
    private val trackDataValidator: TrackDataValidator,
    internal val captionsProcess: CaptionsProcess,
    private val sessionHelper: EditorSessionHelper,
    internal val voiceRecorderHelper: VoiceRecorderHelper,
    private val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
    private val extraBundle: Bundle,
    internal val effectsManager: EditorV2EffectsManager,
    private val undoRedoManager: UndoRedoManager,
    private val captionsRepository: CaptionsEffectsRepository,
    private val backDialogProvider: PopUpDialogProvider,
    private val sessionProvider: EditorSessionProvider,
) : EditorBaseViewModel() {

    private val playerPlayingData = videoPlayerHelper.playingData

    internal val unavailableAtPositionEvent: Event<Int> = Event(R.string.msg_position_unavailable)

    private val noFreeClipFiltersEvent = Event(R.string.msg_no_free_clip_for_filters)
    private val noFreeClipMasksEvent = Event(R.string.msg_no_free_clip_for_masks)

    private val _addEffectErrorData = MutableLiveData<Event<Int>>()
    private val viewState = MutableLiveData<ViewState>(ViewState.Default)

    /**
     * Resolved on first access; availableActions reads it during construction, so in practice it
     * is fetched when the view model is built.
     */
    private val license by lazy(LazyThreadSafetyMode.NONE) { FenriroLicenseManager.license }

    private val availableActions = EffectType.actions(
        license,
        editorConfig,
        EditorV2ScreenType.EDITOR_V2
    )

    // List of effect types available in the editor
    private val effectTypeList = MutableLiveData(availableActions.toCheckable(null))

    /**
     * Filled only by other members; it holds no value until one of them sets it.
     */
    private val durationStatusData = MutableLiveData<DurationStatus>()

    val nextActionData: LiveData<Event<EditorNextAction>> = exportHelper.nextActionData

    private val captionsValidationResultEvent = MutableLiveData<Event<CaptionProcessingValidationType>>()

    // Timeline thumbnails
    private val timelineThumbBitmapData: MutableSharedFlow<Map<ParcelUuid, List<Bitmap>>> =
        thumbsHelper.thumbsData

    // List of effects currently used in the editor
    val checkableListEffectData: MutableLiveData<CheckableEffectsBundle> =
        effectsManager.checkableListEffectData

    // One screen duration of the editor timeline
    private var timelineDurationMs = editorConfig.trimmerTimelineOneScreenDurationMs

    private val nextActionErrors: LiveData<Event<String>> = exportHelper.errorMessage

    private val errorMessageData = MutableLiveData<Event<String>>()

    val screenViewportData: LiveData<VideoPlayerStateHelper.PlayerViewPortParams> =
        videoPlayerHelper.screenViewportData

    private val selectedEffectData = effectsManager.selectedEffectData

    private val textColorList = effectsManager.textEffectRepository.colorsData

    private val textTypefacesList = effectsManager.textEffectRepository.typefacesData

    private val currentEditorTextViewState = effectsManager.textEffectRepository.styleData

    /**
     * The optimal editor size is fitted to a 9:16 aspect ratio, computed once on first use.
     */
    private val preferredVideoSize by lazy(LazyThreadSafetyMode.NONE) {
        mediaSizeResolver.resolveSize(
            mediaResolutionProvider.provideOptimalEditorVideoSize(),
            EditorAspectSettings._9_16.aspectRatio
        )
    }

    private val timelineThumbParams = thumbsHelper.thumbParams

    // Determine which video clip is selected on trimmer timeline
    private val selectedVideoData = MutableLiveData<VideoRecordRange?>(null)

    // Position inside timeline
    private val playerPositionData: LiveData<Long> =
        videoPlayerHelper.positionFlow.asLiveData()

    private val voiceRecordingStatusData = voiceRecorderHelper.recordingStatusData

    /**
     * Contains the current information about effects available in editor.
     */
    val contentData: MediatorLiveData<EditorV2EffectsContent> =
        MediatorLiveData<EditorV2EffectsContent>().also {
            it.addSource(effectsManager.contentData) { content ->

                videoPlayerHelper.setEffects(content?.playbackEffects ?: Effects())

                // The value is forwarded only after the player has the new effects, so observers
                // never see content the player has not applied.
                it.value = content
            }
        }

    /**
     * Contains updates video playlist models.
     */
    private val videoPlaylistData: MediatorLiveData<VideoPlaylist> =
        MediatorLiveData<VideoPlaylist>().apply {
            addSource(timelineManager.videoPlaylistData) {
                value = it
                // Every playlist emitted by the timeline replaces the player's playlist, keeping
                // playback in step with timeline edits after the initial session playlist set in
                // init.
                videoPlayerHelper.videoPlaylist = it
            }
        }

    private val _undoRedoStateData = MutableLiveData(
        UndoRedoManager.State(false, false)
    )

    /**
     * Adding sources is allowed only while the playlist holds fewer videos than the configured
     * maximum; a null playlist disallows it. For example, with a maximum of 3, two videos allow
     * adding and three do not.
     */
    private val canAddNewSources = videoPlaylistData.map {
        it != null && it.videos.size < editorConfig.maxMediaSources
    }

    private val effectsTypeActionList: MediatorLiveData<List<EditEffectAction>> =
        MediatorLiveData<List<EditEffectAction>>().apply {
            val eventListener = Observer<TimedEffect?> {
                if (it is VisualTimedEffect) {
                    // Drawable type codes: 1 - visual, 0 - color, 4 - mask
                    when (it.drawable.type) {
                        1 -> {
                            value = listOf(
                                EditEffectAction.AddVisual(),
                                EditEffectAction.ReplaceVisual(true),
                                EditEffectAction.DeleteVisual(true)
                            )
                        }
                        0 -> {
                            value = listOf(
                                EditEffectAction.AddColor(),
                                EditEffectAction.ReplaceColor(true),
                                EditEffectAction.DeleteColor(true)
                            )
                        }
                        4 -> {
                            value = listOf(
                                EditEffectAction.AddMask(),
                                EditEffectAction.ReplaceMask(true),
                                EditEffectAction.DeleteMask(true)
                            )
                        }
                        else -> Unit
                    }
                }
            }

            addSource(selectedEffectData, eventListener)
        }

    private val stickerActionList: MediatorLiveData<List<StickerEffectAction>> =
        MediatorLiveData<List<StickerEffectAction>>().apply {
            val eventListener = Observer<TimedEffect?> {
                // The sticker, pixelation, caption and text lists always re-emit on each selection
                // change, disabling the selection-dependent actions when nothing of their kind is
                // selected; Add stays available regardless.
                val isStickerSelected = it is ObjectEffect.StickerEffect

                value = listOf(
                    StickerEffectAction.Add(),
                    StickerEffectAction.Replace(isStickerSelected),
                    StickerEffectAction.Delete(isStickerSelected),
                )
            }

            addSource(selectedEffectData, eventListener)
        }

    private val pixelationActionList: MediatorLiveData<List<PixelationEffectAction>> =
        MediatorLiveData<List<PixelationEffectAction>>().apply {
            val eventListener = Observer<TimedEffect?> {
                val isPixelationSelected = it is ObjectEffect.BlurEffect

                value = listOf(
                    PixelationEffectAction.AddCircle(),
                    PixelationEffectAction.AddSquare(isPixelationSelected),
                    PixelationEffectAction.Delete(isPixelationSelected)
                )
            }

            addSource(selectedEffectData, eventListener)
        }

    private val captionActionList: MediatorLiveData<List<CaptionAction>> =
        MediatorLiveData<List<CaptionAction>>().apply {
            val eventListener = Observer<TimedEffect?> {
                // A null selection counts as no caption selected.
                val isCaptionsSelected = it?.isCaptionEffect() ?: false

                value = listOf(
                    CaptionAction.Add(),
                    CaptionAction.Edit(isCaptionsSelected),
                    CaptionAction.Delete(isCaptionsSelected)
                )
            }

            addSource(selectedEffectData, eventListener)
        }

    private val textActionList: MediatorLiveData<List<TextEffectAction>> =
        MediatorLiveData<List<TextEffectAction>>().apply {
            val eventListener = Observer<TimedEffect?> {
                val isTextSelected = it is ObjectEffect.TextEffect

                value = listOf(
                    TextEffectAction.Add(),
                    TextEffectAction.Edit(isTextSelected),
                    TextEffectAction.Delete(isTextSelected)
                )
            }

            addSource(selectedEffectData, eventListener)
        }

    private val trimmerActionList: MediatorLiveData<List<TrimmerAction>> =
        MediatorLiveData<List<TrimmerAction>>().apply {
            val eventListener = Observer<VideoRecordRange?> {
                // Split is always enabled here; Delete is enabled only while a clip is selected.
                value = listOf(
                    TrimmerAction.Split(true),
                    TrimmerAction.EditVolume(),
                    TrimmerAction.Delete(it != null)
                )
            }

            // distinctUntilChanged skips re-emitting the trimmer actions when the same clip range
            // is set again.
            selectedVideoData.distinctUntilChanged().also {
                addSource(it, eventListener)
            }
        }

    private val audioActions = listOf(
        MusicAction.Add(),
        MusicAction.Adjust(),
        MusicAction.EditVolume(),
        MusicAction.Replace(),
        MusicAction.Delete()
    )

    private val voiceActions = listOf(
        MusicAction.EditVolume(),
        MusicAction.Delete()
    )

    /**
     * Passed on screen transitions so the receiving screens know they were opened from the v2
     * editor.
     */
    private val v2Extras = Bundle().apply { putBoolean("EXTRA_USE_EDITOR_V2", true) }

    /**
     * Starts as the timeline manager's callback; replacing this field does not change the callback
     * the timeline manager holds.
     */
    internal var onSplitUnavailable = timelineManager.onSplitUnavailable

    private var onTransitionEnabledCallback = { _: TransitionData, _: Boolean -> }

    private val _waitingState =
        MutableStateFlow<EditorViewModel.WaitingState>(EditorViewModel.WaitingState.Idle)

    private val _dragDropVideoData = MutableLiveData<VideoDragDropV2BottomSheet.Data>()

    init {
        SdkLogger.debugInternal("VEV2VM", "init")
        viewModelScope.launch {
            sessionProvider.getSession()?.let { editorSession ->
                SdkLogger.debugInternal("VEV2VM", "init editorSession = $editorSession")

                val initialVideoRange = editorSession.playlist.firstOrNull()?.let {
                    VideoRecordRange(it.videoSource.uri, it.startTimeMs, it.endTimeMs)
                }
                // Preselects the first playlist item so the trimmer actions start with Delete
                // enabled; with an empty playlist this stays null and Delete is disabled.
                selectedVideoData.value = initialVideoRange

                // Set playlist to the current player
                videoPlayerHelper.videoPlaylist = editorSession.playlist
                // Seeks to the first clip's start so playback opens on the same clip that is
                // preselected; an empty playlist seeks to 0.
                videoPlayerHelper.seekTo(initialVideoRange?.startTime ?: 0L)

                // Timeline span falls back in order: the session's original duration, then the
                // first clip's range, then the configured one-screen duration. This value also
                // sizes the thumbnail request below, so it must be set before provideThumb is
                // called.
                timelineDurationMs = editorSession.originalDuration ?: initialVideoRange?.duration
                        ?: editorConfig.trimmerTimelineOneScreenDurationMs

                // The session is handed to the timeline only after the player has its playlist and
                // position, since the playlist observer below also writes to the player.
                timelineManager.setEditorSession(editorSession)

                thumbsHelper.provideThumb(
                    editorSession.id,
                    aspectsProvider.getThumbSize(thumbAspectProvider.getThumbAspectsAsString()),
                    Consts.TIMELINE_MAX_THUMB_COUNT,
                    thumbAspectProvider.getThumbAspects(),
                    false,
                    timelineDurationMs
                )
            } ?: run {
                // A missing session fails the launched coroutine rather than the constructor, so
                // creation returns normally and the exception surfaces later on viewModelScope.
                throw IllegalStateException("Editor Session is null! Make sure Editor Session is not null before VideoEditorFragment created")
            }
        }

        // Undoing away captions leaves the caption editing state; redoing them back reopens it, so
        // the screen state follows the caption history.
        captionsRepository.setOnCaptionsRemovedOnUndo {
            resetViewState()
        }

        captionsRepository.setOnCaptionsRestoredOnRedo {
            setViewState(ViewState.EditCaptions)
        }
    }
}
