/*
 * Runs the state and actions behind a multi-clip video editor screen: it turns user actions into
 * calls on the timeline manager (clips), the effects manager (effects and selection), the player
 * helper (playback) and the thumbnails helper, and it publishes the results as LiveData and flows.
 * The screen mode is the sealed ViewState. The action lists for each tool are rebuilt from
 * selectedEffectData and selectedVideoData. Most edits build an UndoRedoManager.Snapshot, wrap
 * undo and redo lambdas in an Action, register it through pushUndo and either run the redo lambda
 * or have already applied the change; undo() and redo() later replay those lambdas with the stored
 * snapshot. init requires a stored editor session, and onCreate must run with the fragment and
 * surface before playback, timeline, thumbnails or music collection work. Many undo steps go
 * through handleUndoRedoSnapshotCommand, which posts work to the main thread, so those steps
 * finish after the caller returns.
 */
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
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.PopUpDialogProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.CheckableEffectsBundle
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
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
import com.fenriro.sdk.veui.domain.TextEffectRepository
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.ui.EditEffectAction
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.editing.CaptionAction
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
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.ui.editing.EditorV2ScreenType
import com.fenriro.sdk.veui.ui.editing.toCheckable
import kotlinx.coroutines.launch
import android.util.Size
import com.fenriro.sdk.core.license.License
import com.fenriro.sdk.ve.domain.ids
import com.fenriro.sdk.veui.data.emptyVideoPlaylist
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import java.util.Collections
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.inject
import android.os.SystemClock
import android.view.SurfaceHolder
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.effects.ve.VideoEffectProvider
import com.fenriro.sdk.ve.domain.findPlayingVideo
import com.fenriro.sdk.veui.data.session.EditorSessionV2
import com.fenriro.sdk.veui.domain.effects.AddAudioButtonEffect
import com.fenriro.sdk.veui.ext.asSerializableList
import com.fenriro.sdk.veui.ext.asSerializableTypedList
import com.fenriro.sdk.veui.ui.editing.EditorV2Processor
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.TrackType
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.domain.ProvideMediaContentContract
import com.fenriro.sdk.core.domain.ProvideTrackContract
import com.fenriro.sdk.core.media.asSystemAudioVolume
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.veui.data.analytics.AnalyticsAddEffectType
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.veui.data.ThumbParams
import com.fenriro.sdk.veui.data.transitions.EmptyTransitionEffectProvider
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.ThumbAspect
import com.fenriro.sdk.veui.ext.copy
import kotlin.coroutines.EmptyCoroutineContext
import com.fenriro.sdk.core.ui.SimpleMusicTrackProvider
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.core.ui.ActionItem
import com.fenriro.sdk.ve.domain.calculateDurationBeforeRange
import com.fenriro.sdk.veui.domain.EffectPlaybackParams
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.veui.ext.debugPretty
import androidx.lifecycle.asFlow
import com.fenriro.sdk.export.data.ExportFlowManager
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_COLOR
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_MASK
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_PIXELATION
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TEXT
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TRANSITION
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_VISUAL
import org.koin.java.KoinJavaComponent

/**
 * File-level log tag; the companion object declares a constant with the same value, and several
 * calls below pass the same literal directly.
 */
private const val TAG = "VEV2VM"


/**
 * The collaborators divide the work as the calls below show: timelineManager handles clip order,
 * ranges, splits and effect placement; effectsManager handles effects, selection, volume and
 * captions; videoPlayerHelper handles playback; thumbsHelper the thumbnail strip; exportHelper
 * export and drafts; undoRedoManager the history; sessionHelper and sessionProvider the stored
 * session. extraBundle is passed unchanged into track requests.
 */
internal class VideoEditorV2ViewModel(
    private val context: Context,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val mediaSizeResolver: MediaSizeResolver,
    internal val confirmationDialogProvider: ConfirmationDialogProvider,
    internal val editorConfig: EditorConfig,
    private val thumbAspectProvider: ThumbAspectProvider,
    private val aspectsProvider: AspectsProvider,
    internal val timelineDurationFormatter: DurationFormatter,
    internal val videoPlayerHelper: VideoPlayerStateHelper,
    internal val mediaContentProvider: ContentFeatureProvider<List<Uri>, Fragment>,
    private val exportHelper: ExportHelper,
    internal val thumbsHelper: ThumbsHelper,
    internal val timelineManager: TimelineManager,
    internal val musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>,
    internal val trackDataValidator: TrackDataValidator,
    internal val captionsProcess: CaptionsProcess,
    private val sessionHelper: EditorSessionHelper,
    internal val voiceRecorderHelper: VoiceRecorderHelper,
    private val advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider,
    private val extraBundle: Bundle,
    internal val effectsManager: EditorV2EffectsManager,
    private val undoRedoManager: UndoRedoManager,
    private val captionsRepository: CaptionsEffectsRepository,
    internal val backDialogProvider: PopUpDialogProvider,
    private val sessionProvider: EditorSessionProvider,
) : EditorBaseViewModel() {
    /**
     * Constants used only inside this view model.
     */
    private companion object {
        const val TAG = "VEV2VM"
        /**
         * Minimum timeline space, in ms, that toggleVoiceRecording needs after the cursor. For
         * example, a 10 000 ms timeline with the cursor at 9 600 ms leaves 400 ms, so recording is
         * refused with unavailableAtPositionEvent.
         */
        const val MIN_EFFECT_DURATION_MS = 500L
    }

    /**
     * Holds the coroutine that collects musicEffectsFlow. onCreate launches it only while this is
     * null, and stopProcessing and release cancel it and set it back to null, so a later onCreate
     * starts a fresh collector instead of a second one.
     */
    private var musicEffectsCollectorJob: Job? = null
    /**
     * Last timeline position set through setTimelinePosition or a playlist change. New effects,
     * voice recordings, splits, added clips and track inserts are placed here. It can differ from
     * playerPositionMs, which reads the player's live position.
     */
    var timelinePositionMs: Long = 0

    /**
     * Resolved on first access without synchronization (LazyThreadSafetyMode.NONE), so the first
     * read should happen on a single thread; it is read for availableActions and
     * supportsClosedCaptions.
     */
    private val license by lazy(LazyThreadSafetyMode.NONE) { FenriroLicenseManager.license }

    /**
     * Playback data exposed straight from the player helper for the UI.
     */
    internal val playerPlayingData = videoPlayerHelper.playingData

    // Internal
    internal val unavailableAtPositionEvent = Event(R.string.bnb_error_unavailable_at_position)
    private val noFreeClipFiltersEvent = Event(R.string.msg_no_free_clip_for_filters)
    private val noFreeClipMasksEvent = Event(R.string.msg_no_free_clip_for_masks)

    /**
     * Writable source behind addEffectErrorData. It is posted from background-safe postValue
     * calls, and stopProcessing also posts Event(0) into it.
     */
    internal val _addEffectErrorData = MutableLiveData<Event<Int>>()
    /**
     * Current effect selection owned by the effects manager; every tool action list below observes
     * it.
     */
    internal val selectedEffectData = effectsManager.selectedEffectData

    /**
     * Tool set computed once from the license, the editor config and the screen type.
     * toCheckable(type) marks one entry as checked, and toCheckable(null) marks none.
     */
    private val availableActions = EffectType.actions(
        license,
        editorConfig,
        EditorV2ScreenType.EDITOR_V2
    )

    // List of effect types available in the editor
    internal val effectTypeList = MutableLiveData(availableActions.toCheckable(null))

    /**
     * Current screen mode, starting at Default. Some methods write it directly with value or
     * postValue; setViewState writes only when the state differs.
     */
    internal val viewState = MutableLiveData<ViewState>(ViewState.Default)

    /**
     * Written only by notifyDurationChanges. Its valueMs is also used as the total timeline length
     * in createRequestTrackBundle and toggleVoiceRecording, which fall back to 500L and 0
     * respectively before any status exists.
     */
    internal val durationStatusData = MutableLiveData<DurationStatus>()

    /**
     * Next-step events produced by the export helper after prepareExport.
     */
    val nextActionData: LiveData<Event<EditorNextAction>> = exportHelper.nextActionData

    /**
     * Posted by prepareCaptionsProcessingInternal only when captions processing can't start,
     * carrying the validator's result.
     */
    internal val captionsValidationResultEvent = MutableLiveData<Event<CaptionProcessingValidationType>>()

    // Timeline thumbnails
    internal val timelineThumbBitmapData: MutableSharedFlow<Map<ParcelUuid, List<Bitmap>>> =
        thumbsHelper.thumbsData

    // List of effects currently used in the editor
    val checkableListEffectData: MutableLiveData<CheckableEffectsBundle> =
        effectsManager.checkableListEffectData

    /**
     * Visible timeline span used by handlePlayerPosition to decide when a selected clip has
     * scrolled out of view. init takes it from the first clip's playback duration or the
     * configured one-screen duration, and setTimelineDuration replaces it.
     */
    private var timelineDurationMs = 0L
    internal val nextActionErrors: LiveData<Event<String>> = exportHelper.errorMessage

    /**
     * Plain-text error messages, such as the warning posted when the last remaining clip would be
     * deleted.
     */
    internal val errorMessageData = MutableLiveData<Event<String>>()

    val screenViewportData: LiveData<VideoPlayerStateHelper.PlayerViewPortParams> =
        videoPlayerHelper.screenViewportData

    /**
     * Text tool style data exposed from the effects manager's text repository; the setTextAlign,
     * setTextColor and similar methods below write to the same repository.
     */
    internal val textColorList = effectsManager.textEffectRepository.colorsData

    internal val textTypefacesList = effectsManager.textEffectRepository.typefacesData

    internal val currentEditorTextViewState = effectsManager.textEffectRepository.styleData

    /**
     * Computed once, on first use, from the optimal editor size fitted to a fixed 9:16 aspect
     * ratio, whatever the session's aspect. It is passed to timeline preparation and to every
     * text, transition, pixelation and previewed effect that is created.
     */
    internal val preferredVideoSize by lazy(LazyThreadSafetyMode.NONE) {
        mediaSizeResolver.resolveSize(
            mediaResolutionProvider.provideOptimalEditorVideoSize(),
            EditorAspectSettings._9_16.aspectRatio
        )
    }

    /**
     * Thumbnail collection metadata events from thumbsHelper.
     */
    val timelineThumbParams: LiveData<Event<ThumbCollectorThread.ResultVideoThumbsMeta>> = thumbsHelper.thumbParams

    // Determine which video clip is selected on trimmer timeline
    internal val selectedVideoData = MutableLiveData<VideoRecordRange?>(null)

    // Position inside timeline
    internal val playerPositionData: LiveData<Long> =
        videoPlayerHelper.positionFlow.asLiveData()

    /**
     * True while a voice recording is running; toggleVoiceRecording reads it to decide between
     * stop and start.
     */
    internal val voiceRecordingStatusData = voiceRecorderHelper.recordingStatusData

    /**
     * Contains the current information about effects available in editor.
     */
    val contentData: MediatorLiveData<EditorV2EffectsContent> =
        MediatorLiveData<EditorV2EffectsContent>().also {
            // Every content update first gives its playback effects to the player, with a null
            // update replaced by an empty Effects() so the player drops its effects, and only then
            // republishes the content, so observers see content the player already has.
            it.addSource(effectsManager.contentData) { content ->

                videoPlayerHelper.setEffects(content?.playbackEffects ?: Effects())

                it.value = content
            }
        }

    /**
     * Playlist shown by the editor; it mirrors timelineManager.videoPlaylistData and keeps the
     * player and timelinePositionMs in step with it.
     */
    val videoPlaylistData =
        MediatorLiveData<VideoPlaylist>().apply {
            // Pushes the clip ranges and the seek position to the player and copies the seek
            // position into timelinePositionMs, so new effects are placed where the playlist
            // seeks.
            fun onVideoChanged(playlist: VideoPlaylist) {
                SdkLogger.debugInternal(TAG, "Video playlist changed")
                videoPlayerHelper.setVideoRanges(playlist.videos, playlist.seekPositionMs.toInt())
                timelinePositionMs = playlist.seekPositionMs
            }

            // The first emission, while value is still null, only initializes the player. Later
            // non-empty playlists also rebuild transitions. stopProcessing sets value back to
            // null, so the next emission after it is again handled as a first one.
            addSource(timelineManager.videoPlaylistData) { playlist ->
                onVideoChanged(playlist)
                // An already set playlist was replaced by a non-empty one
                if (this.value != null && playlist != emptyVideoPlaylist) {
                    // Runs before value is replaced, so videoPlaylistData.value still holds the
                    // previous playlist while transitions are rebuilt for the new one.
                    handleVideoPlaylistChanged(playlist)
                }
                this.value = playlist
            }
        }

    /**
     * Both undo and redo start disabled; notifyUndoRedo copies the manager's state here after
     * every change.
     */
    private val _undoRedoStateData = MutableLiveData(
        UndoRedoManager.State(false, false)
    )

    /**
     * True only while a playlist exists and has fewer clips than maxMediaSources. For example,
     * with a maximum of 10, nine clips give true and ten give false; a null playlist gives false.
     */
    internal val canAddNewSources = videoPlaylistData.map {
        it != null && it.videos.size < editorConfig.maxMediaSources
    }

    /**
     * Actions for the visual, colour and mask tools. When a visual effect is selected, the list is
     * replaced by the three actions for that drawable type. Any other selection, including null,
     * leaves the previous list as it was.
     */
    internal val effectsTypeActionList: MediatorLiveData<List<EditEffectAction>> =
        MediatorLiveData<List<EditEffectAction>>().apply {
            // Replace and Delete are created as enabled because a matching effect is selected
            // whenever this branch runs.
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

    /**
     * Add is always offered; Replace and Delete get true only while a StickerEffect is selected.
     * The list is rebuilt on every selection change, including a change to null.
     */
    internal val stickerActionList: MediatorLiveData<List<StickerEffectAction>> =
        MediatorLiveData<List<StickerEffectAction>>().apply {
            val eventListener = Observer<TimedEffect?> {
                val isStickerSelected = it is ObjectEffect.StickerEffect

                value = listOf(
                    StickerEffectAction.Add(),
                    StickerEffectAction.Replace(isStickerSelected),
                    StickerEffectAction.Delete(isStickerSelected),
                )
            }

            addSource(selectedEffectData, eventListener)
        }

    /**
     * AddCircle is built with no flag, while AddSquare and Delete both receive whether a
     * BlurEffect is selected; the list is rebuilt on every selection change.
     */
    internal val pixelationActionList: MediatorLiveData<List<PixelationEffectAction>> =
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

    /**
     * A null selection counts as not a caption, so Edit and Delete are disabled until a caption
     * effect is selected.
     */
    internal val captionActionList: MediatorLiveData<List<CaptionAction>> =
        MediatorLiveData<List<CaptionAction>>().apply {
            val eventListener = Observer<TimedEffect?> {
                val isCaptionsSelected = it?.isCaptionEffect() ?: false

                value = listOf(
                    CaptionAction.Add(),
                    CaptionAction.Edit(isCaptionsSelected),
                    CaptionAction.Delete(isCaptionsSelected)
                )
            }

            addSource(selectedEffectData, eventListener)
        }

    /**
     * Edit and Delete are enabled only while the selection is an ObjectEffect.TextEffect.
     */
    internal val textActionList: MediatorLiveData<List<TextEffectAction>> =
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

    /**
     * Split is always built as enabled and Delete only when a clip is selected. The selection
     * passes through distinctUntilChanged, so selecting an equal range again doesn't rebuild the
     * list.
     */
    internal val trimmerActionList: MediatorLiveData<List<TrimmerAction>> =
        MediatorLiveData<List<TrimmerAction>>().apply {
            val eventListener = Observer<VideoRecordRange?> {
                value = listOf(
                    TrimmerAction.Split(true),
                    TrimmerAction.Speed(),
                    TrimmerAction.EditVolume(),
                    TrimmerAction.Delete(it != null)
                )
            }

            // distinctUntilChanged compares with equals, so an emission equal to the previous one
            // is swallowed before it reaches the observer.
            selectedVideoData.distinctUntilChanged().also {
                addSource(it, eventListener)
            }
        }

    /**
     * Full action set for music tracks; findStateForSelectedEffect and discardVolume hand it to
     * EditAudio, while voice recordings get the shorter voiceActions list below.
     */
    internal val audioActions = listOf(
        MusicAction.Add(),
        MusicAction.Adjust(),
        MusicAction.EditVolume(),
        MusicAction.Replace(),
        MusicAction.Delete()
    )

    /**
     * Voice recordings only allow changing volume and deleting; used by EditVoice states.
     */
    private val voiceActions = listOf(
        MusicAction.EditVolume(),
        MusicAction.Delete()
    )

    /**
     * Extra bundle with a boolean flag that prepareExport passes to the export helper.
     */
    private val v2Extras = Bundle().apply { putBoolean("EXTRA_USE_EDITOR_V2", true) }

    /**
     * Set by the UI and called on undo and redo of transitions with the junction and whether it
     * should show as enabled; when null, nothing is notified.
     */
    internal var onTransitionEnabledCallback: ((TransitionData, Boolean) -> Unit)? = null

    /**
     * Taken from the timeline manager at construction; splitSelectedVideo calls it when no clip is
     * selected or the split can't be made.
     */
    internal var onSplitUnavailable = timelineManager.onSplitUnavailable

    /**
     * Waiting state exposed read-only through waitingState; it starts as Idle and isn't written in
     * this class.
     */
    private val _waitingState =
        MutableStateFlow<EditorViewModel.WaitingState>(EditorViewModel.WaitingState.Idle)

    /**
     * State of the clip reorder sheet: prepareForVideoDragDrop fills it, swapVideo and the
     * selection handler rewrite it, and handleApplySwapVideo reads the final order from it.
     */
    private val _dragDropVideoData = MutableLiveData<VideoDragDropV2BottomSheet.Data>()

    /**
     * Resolved from Koin lazily, on first access, which happens in observeExportTasks.
     */
    private val exportFlowManager: ExportFlowManager by KoinJavaComponent.inject(ExportFlowManager::class.java)

    /**
     * The export results that observeExportTasks forwards while the editor screen is resumed.
     */
    internal val exportTaskData = MutableSharedFlow<ExportResult>()

    /**
     * The session check runs inside a coroutine on viewModelScope, so a missing session throws
     * from that coroutine rather than from the constructor. The caption callbacks are registered
     * in the same init block.
     */
    init {
        SdkLogger.debugInternal("VEV2VM", "init")
        viewModelScope.launch {
            getSession()?.let { editorSession ->
                SdkLogger.debugInternal("VEV2VM", "init editorSession = $editorSession")

                // Clip ranges taken from the stored session's playlist.
                val videoRecords = editorSession.playlist.asVideoRecordsList()
                val initialVideoRange = videoRecords.firstOrNull()
                // The first clip is preselected; an empty playlist leaves the selection null.
                selectedVideoData.value = initialVideoRange

                // Set playlist to the current player, at the first clip's start (timeline 0), so
                // playback opens on the same clip that is preselected.
                videoPlayerHelper.setVideoRanges(videoRecords, 0)

                // Timeline span falls back in order: the first clip's range, then the configured
                // one-screen duration. onCreate hands the session to the timeline
                // (timelineManager.prepare) and the fragment's thumb params start the thumbnails.
                timelineDurationMs = initialVideoRange?.providePlaybackDurationMs()
                        ?: editorConfig.trimmerTimelineOneScreenDurationMs
            } ?: run {
                // Reached only when getSession() returns null.
                throw IllegalStateException("Editor Session is null! Make sure Editor Session is not null before VideoEditorFragment created")
            }
        }

        // Undoing caption creation returns the screen to Default, and redoing it reopens caption
        // editing, so the screen mode follows the captions.
        captionsRepository.onCaptionsRemovedOnUndo = {
            resetViewState()
        }

        captionsRepository.onCaptionsRestoredOnRedo = {
            setViewState(ViewState.EditCaptions)
        }
    }
    /**
     * True between createRequestTrackBundle(replaceTrack = true) and resetTrackReplaceState.
     * handleTrack uses it to replace the selected track instead of inserting a new one, and
     * deleteSelectedEffect passes it to the manager.
     */
    internal var inReplaceState = false
    val addEffectErrorData: LiveData<Event<Int>>
        get() = _addEffectErrorData

    /**
     * Current screen mode read without observing; it is null only if something writes null.
     */
    val viewStateValue: ViewState?
        get() = viewState.value

    private val selectedEffectValue: TimedEffect?
        get() = selectedEffectData.value

    /**
     * Reads the player's live position, which can differ from timelinePositionMs while scrubbing
     * or before a seek lands.
     */
    val playerPositionMs: Long
        get() = videoPlayerHelper.positionFlow.value

    val undoRedoStateData: LiveData<UndoRedoManager.State>
        get() = _undoRedoStateData

    val isDraftsMode: Boolean
        get() = exportHelper.isDraftsMode()

    /**
     * Clip ranges as the timeline manager holds them now, not as the published playlist.
     */
    internal val timelineVideoRecordRanges: List<VideoRecordRange>
        get() = timelineManager.getVideoRecords()

    /**
     * Selected effect if it is music or voice, otherwise null; volume and adjust actions act on
     * it.
     */
    private val selectedAudioTrack: EditorMusicEffect?
        get() = selectedEffectValue as? EditorMusicEffect

    val waitingState: StateFlow<EditorViewModel.WaitingState?>
        get() = _waitingState.asStateFlow()

    val dragDropVideoData: LiveData<VideoDragDropV2BottomSheet.Data>
        get() = _dragDropVideoData

    /**
     * Pauses playback and resets the screen before opening the reorder sheet. The sheet starts
     * with the playlist's clips, and its index is the selected clip's position matched by mediaId,
     * or -1 when it is absent.
     */
    fun prepareForVideoDragDrop(selected: VideoRecordRange) {
        SdkLogger.debugInternal(TAG, "prepareForVideoDragDrop")
        pauseVideo()
        resetViewState()

        val videos = videoPlaylistData.value?.videos.orEmpty()
        val items = videos.map { CheckableData(it) }
        _dragDropVideoData.value = VideoDragDropV2BottomSheet.Data(
            items,
            videos.indexOfFirst { it.mediaId == selected.mediaId },
        )
    }

    /**
     * Swaps two items in a copy of the sheet list and republishes it with no focused index. For
     * example, [A, B, C] with oldIndex 0 and newIndex 2 becomes [C, B, A].
     */
    fun swapVideo(oldIndex: Int, newIndex: Int) {
        SdkLogger.debugInternal(TAG, "Swap video $oldIndex -> $newIndex")
        val list = dragDropVideoData.value?.items?.toMutableList() ?: mutableListOf()
        Collections.swap(list, newIndex, oldIndex)
        _dragDropVideoData.value = VideoDragDropV2BottomSheet.Data(list, null)
    }

    /**
     * Rebuilds the sheet list so that at most the item at index is checked; selected = false
     * unchecks every item. For example, index 1 with selected = true over three items gives
     * [false, true, false].
     */
    fun handleVideoDragDropSelectionChanged(index: Int, selected: Boolean) {
        SdkLogger.debugInternal(TAG, "handleVideoDragDropSelectionChanged index = $index, selected = $selected")
        val list = dragDropVideoData.value?.items?.toMutableList() ?: mutableListOf()
        _dragDropVideoData.value = VideoDragDropV2BottomSheet.Data(
            list.mapIndexed { i, it ->
                it.copy(checked = i == index && selected)
            },
            null,
        )
    }

    /**
     * Compares the sheet's id order with the timeline's. Only when the user applies and the order
     * actually changed does it record an undo with both orders and then reorder the timeline.
     * Cancelling or an unchanged order leaves the timeline alone.
     */
    fun handleApplySwapVideo(apply: Boolean) {
        val videos = dragDropVideoData.value?.items.orEmpty().map { it.data }
        val timelineVideos = timelineVideoRecordRanges
        val changed = videos.ids() != timelineVideos.ids()
        SdkLogger.debugInternal(TAG, "handleApplySwapVideo apply = $apply, changed = $changed")
        if (apply && changed) {
            // Undo restores the order captured before the change, and redo reapplies the sheet
            // order and reports success.
            pushUndo(
                UndoRedoManager.Action(
                    UndoRedoManager.Snapshot(
                        undoVideos = timelineVideos,
                        redoVideos = videos,
                    ),
                    { s -> replaceVideos(s.undoVideos) },
                    { s ->
                        replaceVideos(s.redoVideos)
                        true
                    },
                )
            )
            // The undo entry is registered before the timeline is reordered.
            replaceVideos(videos)
        }
    }

    /**
     * Thumbnails are recalculated after every reorder because their positions depend on clip
     * order.
     */
    private fun replaceVideos(newVideos: List<VideoRecordRange>) {
        timelineManager.replaceVideos(newVideos)
        invalidateTimelineThumbnails()
    }

    /**
     * The volume change itself has already been applied through handleVolume while the user
     * adjusted it. This records the initial and resulting slider values in the undo lambdas, with
     * an empty snapshot, and saves; each undo or redo applies the stored value and saves again.
     */
    fun applyVolumeChanges(video: Boolean, initial: Int, result: Int) {
        saveChangesAsync()
        pushUndo(
            UndoRedoManager.Action(
                snapshot = UndoRedoManager.Snapshot(),
                undoCommand = {
                    handleVolume(initial, video)
                    saveChangesAsync()
                },
                redoCommand = {
                    handleVolume(result, video)
                    saveChangesAsync()
                    true
                }
            )
        )
    }

    /**
     * Runs saveChangesTimed on the IO dispatcher without waiting for it, so the caller continues
     * at once and calls made close together can run at the same time.
     */
    private fun saveChangesAsync() {
        viewModelScope.launch(Dispatchers.IO) {
            saveChangesTimed()
        }
    }

    /**
     * Posts, rather than sets, the tool list, so the update reaches observers on a later
     * main-thread pass.
     */
    fun handleCheckableEffectType(type: EffectType?) = effectTypeList.postValue(
        availableActions.toCheckable(type)
    )

    /**
     * The order is: clear the checked tool, switch to Default immediately, then drop the clip and
     * effect selections. setViewState posts the cleared tool list a second time.
     */
    fun resetViewState() {
        SdkLogger.debug("VEV2VM", "resetViewState")
        // First update checkable list
        effectTypeList.postValue(availableActions.toCheckable(null))

        // Update view state
        setViewState(ViewState.Default)

        // Release selected video
        selectVideo(null)

        // Release selected effect
        effectsManager.selectEffect(null)
    }

    /**
     * Time-based effect providers taken from the effects manager's editor effects.
     */
    fun provideTimeEffects(): List<VideoEffectProvider<EffectDrawable>> = effectsManager.editorEffects.time

    /**
     * Reports unsaved work when any of four conditions holds: clips changed, video volume changed
     * on clips with audio, an effect was added outside drafts mode, or the draft's stored content
     * differs. For example, in drafts mode with untouched clips and volume 1.0, only the draft
     * comparison can make this true.
     */
    fun containsChanges(): Boolean {
        val effects = effectsManager.getEffects()
        val videoChanged: Boolean = timelineManager.hasChanges()
        // Counts only when the clips contain audio and the current video volume isn't exactly
        // 1.0F.
        val audioVolumeChanged = advancedAudioVolumeParamsProvider.containsAudio(
            ranges = timelineManager.getVideoRecords()
        ) && effectsManager.videoVolume != 1.0F
        // Outside drafts mode, any effect other than the add-audio placeholder counts as a change;
        // in drafts mode this is false and the draft comparison decides.
        val preconditionEffectWasAdded = isDraftsMode.not() &&
                effects.any { it !is AddAudioButtonEffect }
        // In drafts mode the current music, object and timed effects, the video volume and the
        // colour effect names are compared against the stored draft by the session provider.
        val sessionWasChanged: Boolean = if (isDraftsMode) {
            val musicEffects = effects.filterIsInstance<EditorMusicEffect>().asSerializableList()
            // Object effects are sorted by timeline start before the comparison.
            val objectEffects = effectsManager.objectEffects.asSerializableList(effectsManager.objectToFileManager).sortedBy { it.startOnTimelineMs }
            val allEffects = effects.asSerializableTypedList()
            // Colour names are the lowercased names of visual effects whose drawable type is 0,
            // the type that findStateForSelectedEffect maps to EditColor.
            val effectNames = effects.filterIsInstance<VisualTimedEffect>()
                    .filter { (it.drawable as VisualEffectDrawable).type == 0 }
                    .map { it.name.lowercase() }
            sessionProvider.containsDraftChanges(
                editorV2 = true,
                newMusicEffects = musicEffects,
                newObjectEffects = objectEffects,
                newTimedEffects = allEffects,
                newVideoVolume = effectsManager.videoVolume,
                newColorEffects = effectNames
            )
        } else {
            false
        }
        val containsChanges = preconditionEffectWasAdded ||
                sessionWasChanged ||
                videoChanged ||
                audioVolumeChanged
        SdkLogger.debug(
            "VEV2VM",
            "containsChanges result = $containsChanges, draftMode = $isDraftsMode, " +
            "draftChanged = $sessionWasChanged, notDraftEffectsChanged = $preconditionEffectWasAdded, " +
            "volumeChanged = $audioVolumeChanged, videoChanged = $videoChanged"
        )
        return containsChanges
    }

    /**
     * Returns false when the type has no value. Otherwise it asks EditorV2Processor whether that
     * effect type fits among the current effects at timelinePositionMs, the last set position, not
     * the live player position.
     */
    fun canAddEffect(type: EffectType): Boolean {
        val effectType = type.value ?: return false
        val position = timelinePositionMs
        val canAddSelectedEffect: Boolean =
            EditorV2Processor.canAddEffect(
                effects = effectsManager.getEffects(),
                type = effectType,
                playerPositionMs = position
            )
        SdkLogger.debugInternal(
            "VEV2VM",
            "Can add effect = $type, position = $position, result = $canAddSelectedEffect"
        )
        return canAddSelectedEffect
    }

    /**
     * Pauses playback for every type; only EDIT changes the screen, switching to clip editing and
     * selecting the clip under the player.
     */
    fun handleEffectType(type: EffectType) {
        SdkLogger.debug("VEV2VM", "handleEffectType = $type")
        pauseVideo()
        when (type) {
            EffectType.EDIT -> {
                viewState.value = ViewState.EditVideoRanges
                highlightEditableVideo()
            }
            else -> Unit
        }
    }

    /**
     * With update false nothing happens. With true the draft is updated and a background save is
     * started.
     */
    fun handleDraft(update: Boolean = false) {
        SdkLogger.debugInternal("VEV2VM", "handleDraft update = $update")
        if (update) {
            exportHelper.updateDraft(false)
            saveChangesAsync()
        }
    }

    /**
     * Picks the clip playing at the player's live position, or the first clip when none matches;
     * with no clips the selection becomes null.
     */
    private fun highlightEditableVideo() {
        val videoRecords = timelineVideoRecordRanges
        val position = playerPositionMs
        SdkLogger.debug("VEV2VM", "highlightEditableVideo position = $position")
        // Fall back to the first video when nothing plays at the current position
        val selected = videoRecords.findPlayingVideo(position) ?: videoRecords.firstOrNull()
        selectVideo(selected)
    }

    /**
     * Call order matters here. The providers get the fragment first; the session is chosen; the
     * screen mode is restored from any effect still selected in the effects manager; the player is
     * prepared before its volume is set; the timeline is prepared with a seek position; undo and
     * duration state are published; heavy effects are prepared on IO; and the music collector is
     * launched once.
     */
    fun onCreate(
        weakFragment: WeakReference<Fragment>,
        initialSession: EditorSessionV2,
        useLastSavedSession: Boolean,
        surfaceHolder: SurfaceHolder,
        event: CoreAnalyticsEvent.ScreenOpen?
    ) {
        SdkLogger.debugInternal("VEV2VM", "onCreate useLastSavedSession = $useLastSavedSession")
        mediaContentProvider.init(weakFragment)
        musicTrackProvider.init(weakFragment)
        reportEvent(event)

        // Takes the stored session only when useLastSavedSession is true and one exists; otherwise
        // it uses initialSession. For example, useLastSavedSession = true with no stored session
        // still falls back to initialSession.
        val session = (if (useLastSavedSession) {
            getSession()
        } else {
            null
        }) ?: initialSession
        val timeMeter = SystemClock.elapsedRealtime()
        // An effect can still be selected when onCreate runs again with the same view model, so
        // its matching screen is restored before the player is prepared.
        setViewState(findStateForSelectedEffect(selectedEffectValue))
        videoPlayerHelper.prepare(
            surfaceHolder = surfaceHolder,
            aspectSettings = editorConfig.aspectSettings
        )
        videoPlayerHelper.setVideoVolume(session.editorEffectsParams.videoVolume)
        // When a music effect is selected, the timeline opens at its start, for example 4 000 ms;
        // otherwise it opens at 0.
        val musicEffectStartTimeline = (selectedEffectValue as? EditorMusicEffect)?.startOnTimelineMs ?: 0L
        val prepare = timelineManager.prepare(
            sessionV2 = session,
            preferredVideoSize = preferredVideoSize,
            supportsAudioBrowser = supportsAudioBrowser(),
            seekPositionMs = musicEffectStartTimeline
        )
        // Publishes undo state and duration status right after preparation, so the UI reflects the
        // prepared timeline before heavy effects load.
        notifyUndoRedo()
        notifyDurationChanges()
        SdkLogger.debug(
            "VEV2VM",
            "Primary init time = ${SystemClock.elapsedRealtime() - timeMeter}"
        )
        // prepareHeavyEffects receives the result of timelineManager.prepare and runs on the IO
        // dispatcher, so onCreate returns without waiting for it.
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            prepareHeavyEffects(prepare)
        }
        // Prevents a second collector when onCreate runs again while the first one is still
        // active.
        if (musicEffectsCollectorJob == null) {
            musicEffectsCollectorJob = viewModelScope.launch {
                effectsManager.musicEffectsFlow.collect(
                    MusicEffectsCollector(this@VideoEditorV2ViewModel)
                )
            }
        }
    }

    /**
     * Converts the manager's LiveData into a flow and re-emits each result into exportTaskData. It
     * suspends until the calling coroutine is cancelled. The shared flow has no replay or buffer,
     * so a result emitted while nothing collects is dropped.
     */
    internal suspend fun observeExportTasks() {
        exportFlowManager.resultData.asFlow().collect { exportTaskData.emit(it) }
    }

    /**
     * Reads the stored session; init, onCreate and getCropRequestParams depend on it, and init
     * throws when it is null.
     */
    fun getSession(): EditorSessionV2? {
        return sessionHelper.getSessionV2()
    }

    /**
     * Stops music collection and thumbnail work and posts Event(0) as the add-effect error. It
     * also clears the playlist, so the next playlist emission is handled as a first load. The
     * screen mode is kept when audio is being edited or a music effect is selected; otherwise it
     * is reset.
     */
    fun stopProcessing() {
        SdkLogger.debug("VEV2VM", "Stop processing")
        musicEffectsCollectorJob?.cancel()
        musicEffectsCollectorJob = null
        _addEffectErrorData.postValue(Event(0))
        thumbsHelper.stop()
        videoPlaylistData.value = null
        if (viewStateValue is ViewState.EditAudio || selectedEffectValue is EditorMusicEffect) {
            return
        }
        resetViewState()
    }

    /**
     * Undo state is published before the action runs. An empty history resets the screen, and
     * otherwise the stored undo lambda runs with its snapshot.
     */
    fun undo() {
        val action = undoRedoManager.undo()
        SdkLogger.debug("VEV2VM", "Undo action = $action")
        notifyUndoRedo()
        if (action == null) {
            resetViewState()
        } else {
            action.undoCommand(action.snapshot)
        }
    }

    /**
     * Same flow as undo; the Boolean returned by the redo lambda isn't used here.
     */
    fun redo() {
        val action = undoRedoManager.redo()
        SdkLogger.debug("VEV2VM", "Redo action = $action")
        notifyUndoRedo()
        if (action == null) {
            resetViewState()
        } else {
            action.redoCommand(action.snapshot)
        }
    }

    /**
     * Cancels the collector, releases the player's surface and clears the effects and the
     * timeline. The stored session is removed only when clearSession is true, so it can be reused
     * by a later onCreate.
     */
    fun release(surfaceHolder: SurfaceHolder, clearSession: Boolean) {
        SdkLogger.debug("VEV2VM", "Release editor v2 session. Clear session = $clearSession")
        musicEffectsCollectorJob?.cancel()
        musicEffectsCollectorJob = null
        videoPlayerHelper.release(surfaceHolder)
        effectsManager.clear()
        timelineManager.clear()
        if (clearSession) {
            sessionHelper.clearEditorSessionV2()
        }
    }

    fun togglePlay() {
        SdkLogger.debug("VEV2VM", "toggle play")
        videoPlayerHelper.togglePlay()
    }

    fun pauseVideo() {
        videoPlayerHelper.play(newState = false)
    }
    /**
     * The gallery may add as many clips as remain free. For example, a maximum of 10 with 3 clips
     * allows 7, and a null playlist allows the full maximum. The allowed media types follow the
     * config flags and can be an empty list.
     */
    fun createMediaRequestContentBundle(): Bundle {
        val maxSources = editorConfig.maxMediaSources - (videoPlaylistData.value?.videos?.size ?: 0)
        val supports = mutableListOf<MediaType>().apply {
            if (editorConfig.gallerySupportsVideo) {
                add(MediaType.Video)
            }
            if (editorConfig.gallerySupportsImage) {
                add(MediaType.Image)
            }
        }
        return ProvideMediaContentContract.createBundle(
            OpenGalleryMode.ADD_TO_VIDEO_EDITING,
            supports,
            maxSources,
            supportedFormats = SupportedMediaResourceType.VIDEO.supportedFormats
        )
    }

    /**
     * Collects music, video volume and playback effects from the effects manager's export bundle
     * and the playlist's clips, which are empty when there is no playlist, then hands them to the
     * export helper with the editor flag extras.
     */
    fun prepareExport(
        preview: Boolean,
        onActionNext: (preview: Boolean, draft: Draft?) -> Unit
    ) {
        SdkLogger.debug(TAG, "prepareExport preview = $preview")
        val bundle = effectsManager.getExportBundle()
        exportHelper.prepareExport(
            preview,
            videoRanges = VideoRangeList(
                videoPlaylistData.value?.videos ?: emptyList()
            ),
            onActionNext,
            extras = v2Extras,
            musicEffects = bundle.musicEffects,
            videoVolume = bundle.videoVolume,
            effects = bundle.playbackEffects,
        )
    }

    /**
     * Replaces one clip's range, matched by mediaId. The snapshot keeps the new range for redo and
     * the old range and current captions for undo. An unknown mediaId logs a warning and records
     * nothing.
     */
    fun updateVideo(newVideo: VideoRecordRange) {
        val existingVideo = timelineManager.getVideoRecords().firstOrNull {
            it.mediaId == newVideo.mediaId
        } ?: run {
            SdkLogger.warning(TAG, "Cannot update video: not found")
            return
        }

        val undoCaptions = effectsManager.captionEffects

        val snapshot = UndoRedoManager.Snapshot(
            redoVideos = listOf(newVideo),
            selectedVideo = existingVideo,
            undoCaptionEffects = undoCaptions,
        )

        // Redo applies the new range, selects it and refreshes the duration status; it returns
        // false only when the snapshot has no range.
        val doAction: (UndoRedoManager.Snapshot) -> Boolean = { s ->
            val video = s.redoVideos.firstOrNull()
            if (video == null) {
                SdkLogger.warning(TAG, "Cannot redo update video: unknown video")
                false
            } else {
                timelineManager.updateVideo(video)
                selectVideo(video)
                notifyDurationChanges()
                true
            }
        }

        // Undo restores the old range and the captions captured before the update, then selects
        // the old range and refreshes the duration status.
        val undoAction: (UndoRedoManager.Snapshot) -> Unit = { s ->

            val selectedVideo = s.selectedVideo
            val undoCaptionEffects = s.undoCaptionEffects

            if (selectedVideo == null) {
                SdkLogger.warning(TAG, "Cannot undo update video: unknown video")
            } else {
                timelineManager.updateVideo(selectedVideo)
                if (undoCaptionEffects != null) {
                    effectsManager.updateCaptions(undoCaptionEffects, true)
                }
                selectVideo(selectedVideo)
                notifyDurationChanges()
            }
        }

        // The undo entry is registered before the first run, and the Boolean result of that run is
        // ignored.
        pushUndo(UndoRedoManager.Action(snapshot, undoAction, doAction))
        doAction(snapshot)
    }

    /**
     * Starting a drag or resize on an on-screen object only selects it; the change is recorded
     * when the interaction ends through updateObjectEffectCoordinates or handleBoardActionEffect.
     */
    fun startObjectEffectInteraction(effect: ObjectEffect) {
        effectsManager.selectEffect(effect)
    }

    /**
     * Inserts new clips after the clip under the cursor. The undo entry is registered only when
     * the first run returns true, meaning a known position and a non-empty list.
     */
    fun addVideoRanges(newVideos: List<VideoRecordRange>) {
        SdkLogger.debug(TAG, "addVideoRanges")

        // Undo deletes the added clips at the saved position, then restores the earlier clip
        // selection (entering clip editing) or resets the screen when none was selected.
        val undoAction: (UndoRedoManager.Snapshot) -> Unit = { s ->
            val playerPosition = s.playerPositionMs
            if (playerPosition == null) {
                SdkLogger.warning(TAG, "Cannot undo and delete videos: unknown position!")
            } else {
                timelineManager.deleteVideo(
                    videos = s.redoVideos,
                    playerPositionMs = playerPosition.toInt(),
                    transitionData = null,
                )

                val selectedVideo = s.selectedVideo
                if (selectedVideo == null) {
                    resetViewState()
                } else {
                    setViewState(ViewState.EditVideoRanges)
                    selectVideo(selectedVideo)
                }

                notifyDurationChanges()
                invalidateTimelineThumbnails()
            }
        }


        // For a non-empty list the media volume is recalculated, effect selection is cleared, clip
        // editing opens and the first new clip is selected. The clips are then inserted at the
        // saved index.
        val doAction: (UndoRedoManager.Snapshot) -> Boolean = { s ->
            if (s.redoVideos.isNotEmpty()) {
                // Runs before addVideoList, so previous is the clip list without the new clips.
                updateMediaVolume(s.redoVideos, timelineVideoRecordRanges)

                effectsManager.selectEffect(null)
                viewState.value = ViewState.EditVideoRanges
                selectVideo(s.redoVideos.first())
            }

            val position = s.selectedVideoIndex
            if (position == null) {
                SdkLogger.warning(TAG, "Cannot redo and add videos: unknown position!")
            } else {
                val videoSet = videoPlaylistData.value?.videos //prev list of videos
                timelineManager.addVideoList(position, s.redoVideos)
                notifyDurationChanges()
                invalidateTimelineThumbnails()
            }

            s.playerPositionMs != null && newVideos.isNotEmpty()
        }

        // The insertion index is the window containing timelinePositionMs plus one. For example, a
        // cursor inside clip index 1 inserts the new clips at index 2, right after that clip.
        val snapshot = UndoRedoManager.Snapshot(
            redoVideos           = newVideos, //videos added
            playerPositionMs     = timelinePositionMs,
            selectedVideo        = selectedVideoData.value,
            selectedVideoIndex   = timelineManager.durationHelper.getTimeBundleFromTotalPosition(
                timelinePositionMs.toInt()
            ).window + 1,
        )

        // A false result from the first run means nothing was added to the history.
        if (doAction(snapshot)) {
            pushUndo(UndoRedoManager.Action(snapshot, undoAction, doAction))
        }
    }

    /**
     * When video is true the screen returns to EditVoice if the selected track is a voice
     * recording, or to EditAudio with no effect otherwise. The given volume is then applied; a
     * null volume changes nothing.
     */
    fun discardVolume(volume: Int?, video: Boolean) {
        SdkLogger.debug(TAG, "Discard volume = $volume, video = $video")
        if (video) {
            viewState.value = if (selectedAudioTrack?.type == MusicEffectType.VOICE) {
                ViewState.EditVoice(actions = voiceActions)
            } else {
                ViewState.EditAudio(effect = null, actions = audioActions)
            }
        }
        handleVolume(volume, video)
    }

    /**
     * Returns the selection only when it is a music track that isn't a voice recording; any other
     * selection, or none, gives null.
     */
    fun requestAdjustTrack(): EditorMusicEffect? {
        return selectedEffectValue?.let {
            if (it is EditorMusicEffect && it.type != MusicEffectType.VOICE) {
                it
            } else {
                null
            }
        }
    }

    /**
     * A null volume is ignored. Otherwise the slider value is converted with asSystemAudioVolume
     * and applied to the player and the effects manager for video, or, for audio, to a copy of the
     * selected track that both receive. Audio with no track selected changes nothing.
     */
    fun handleVolume(volume: Int?, video: Boolean) {
        SdkLogger.debug(TAG, "Handle volume = $volume, video = $video")
        if (volume != null) {
            val systemVolume = volume.asSystemAudioVolume()
            if (video) {
                videoPlayerHelper.setVideoVolume(systemVolume)
                effectsManager.setVideoVolume(systemVolume)
            } else {
                selectedAudioTrack?.let {
                    val newTrack = it.copy(volume = systemVolume)
                    effectsManager.updateEffect(newTrack)
                    videoPlayerHelper.updateMusicEffect(newTrack)
                }
            }
        }
    }

    /**
     * Pauses playback and remembers whether the chosen track should replace the selection. The
     * bundle carries the total duration from durationStatusData, falling back to 500L before any
     * status exists, plus the cursor position and the extra bundle.
     */
    fun createRequestTrackBundle(replaceTrack: Boolean): Bundle {
        SdkLogger.debug(TAG, "createRequestTrackBundle, replace = $replaceTrack")
        videoPlayerHelper.play(newState = false)
        inReplaceState = replaceTrack

        return ProvideTrackContract.createBundle(
            TrackType.TRACK,
            null,
            500L,
            durationStatusData.value?.valueMs ?: 500L,
            false,
            timelinePositionMs,
            extraBundle
        )
    }

    /**
     * In replace mode the incoming track is cut to the selected effect's range and inserted at its
     * start. For example, an effect starting at 2 000 ms and lasting 3 000 ms gives fromMs 2 000
     * and toMs 5 000, despite the name durationMs. Otherwise the track is inserted at the cursor.
     */
    fun handleTrack(track: TrackData) {
        SdkLogger.debug(TAG, "handleTrack = $inReplaceState, track = $track")
        reportAddEffectEvent(
            screen = "editor_v2",
            type = AnalyticsAddEffectType.MUSIC
        )
        if (inReplaceState) {
            val startMs = selectedEffectValue?.startOnTimelineMs ?: 0L
            val durationMs = startMs + (selectedEffectValue?.effectDurationMs ?: 0L)
            handleTrackInternal(
                track = track.copy(
                    fromMs = startMs,
                    toMs = durationMs
                ),
                playerPositionMs = startMs,
                replace = true
            )
        } else {
            handleTrackInternal(track, timelinePositionMs, replace = false)
        }
    }

    /**
     * Must be called once the track picker closes, or the next handleTrack would still replace.
     */
    fun resetTrackReplaceState() {
        SdkLogger.debug(TAG, "resetTrackReplaceState")
        inReplaceState = false
    }

    /**
     * Changes the visible span that handlePlayerPosition uses to deselect clips that scrolled
     * away.
     */
    fun setTimelineDuration(durationMs: Long) {
        SdkLogger.debug(TAG, "setTimelineDuration = $durationMs ms")
        timelineDurationMs = durationMs
    }

    /**
     * Builds volume parameters for all clips when isVideo is true, or for the selected track,
     * which may be null, otherwise. The clip selection is cleared and the screen enters EditVolume
     * before the parameters are returned.
     */
    fun prepareEditVolume(isVideo: Boolean): AdvancedAudioVolumeParams {
        SdkLogger.debug(TAG, "openVideoVolume isVideo = $isVideo")

        val params = if (isVideo) {
            advancedAudioVolumeParamsProvider.provideForVideo(
                recordRanges = timelineVideoRecordRanges,
                originalVolume = effectsManager.videoVolume,
                additionalVolume = effectsManager.additionalVolume
            )
        } else {
            advancedAudioVolumeParamsProvider.provideForAudio(
                audioEffect = selectedAudioTrack
            )
        }
        selectVideo(null)
        viewState.value = ViewState.EditVolume
        return params
    }

    /**
     * With restart, all captions are removed first; deleteAllCaptions resets the screen, and
     * AddCaptions is then set on top of that.
     */
    fun onAddCaptions(restart: Boolean) {
        SdkLogger.debug(TAG, "onAddCaptions, restart = $restart")
        if (restart) {
            deleteAllCaptions()
        }
        viewState.value = ViewState.AddCaptions
    }

    /**
     * Selects the caption effect with the earliest start, so editing opens on the first caption;
     * with no captions the selection stays as it was.
     */
    fun onEditCaptions() {
        SdkLogger.debug(TAG, "onEditCaptions")
        viewState.value = ViewState.EditCaptions
        effectsManager.getEffects()
            .filter { it.isCaptionEffect() }
            .minByOrNull { it.startOnTimelineMs }
            ?.let {
                effectsManager.selectEffect(it)
            }
        notifyUndoRedo()
    }

    /**
     * Closing clip volume returns to clip editing with the playing clip selected; closing track
     * volume returns to the screen matching the current selection.
     */
    fun onCloseEditVolume(video: Boolean) {
        SdkLogger.debug(TAG, "onCloseEditVolume video = $video")
        val state = if (video) {
            highlightEditableVideo()
            ViewState.EditVideoRanges
        } else {
            findStateForSelectedEffect(selectedEffectValue)
        }
        setViewState(state)
    }

    /**
     * After discarding, the Add states return to Default, while the Edit states reselect the
     * effect they were opened for.
     */
    fun discardEffect(effect: TimedEffect?) {
        effectsManager.discardEffect(effect)

        when (val vs = viewStateValue) {
            is ViewState.AddColor,
            is ViewState.AddVisual,
            is ViewState.AddMask,
            is ViewState.AddTransition -> resetViewState()

            is ViewState.EditColor -> effectsManager.selectEffect(vs.effect)
            is ViewState.EditVisual -> effectsManager.selectEffect(vs.effect)
            is ViewState.EditMask -> effectsManager.selectEffect(vs.effect)

            else -> {}
        }
    }

    /**
     * The sticker job runs on viewModelScope's own dispatcher, because EmptyCoroutineContext adds
     * nothing.
     */
    fun handleStickerEffect(params: StickerEffectCreationParams, replace: Boolean) {
        reportAddEffectEvent("editor_v2", AnalyticsAddEffectType.STICKER)
        viewModelScope.launch(EmptyCoroutineContext) {
            StickerEffectJob(this@VideoEditorV2ViewModel, replace, params).run()
        }
    }

    /**
     * These style setters only forward to the text repository; its style data comes back through
     * currentEditorTextViewState.
     */
    fun setTextAlign(align: TextOnVideoAlignment) {
        effectsManager.textEffectRepository.setTextAlign(align)
    }

    fun setTextFillBackground(isTextFillBackground: Boolean) {
        effectsManager.textEffectRepository.setFillBackground(isTextFillBackground)
    }

    fun setTextColor(color: Int) {
        effectsManager.textEffectRepository.setTextColor(color)
    }

    fun setTextTypeface(typeface: TextOnVideoTypeface) {
        effectsManager.textEffectRepository.setTypeface(typeface)
    }

    /**
     * Blank input is handled as removing the text. Otherwise a text effect is created or updated
     * at the player's live position. The effect being edited, if any, is passed as editableEffect,
     * and a null result posts the unavailable-position error with no undo entry.
     */
    fun handleText(view: AutoSizeEditText) {
        val text = view.text?.toString() ?: ""
        SdkLogger.debug(TAG, "handleText text = $text")

        if (text.isBlank()) {
            handleTextEmpty()
        } else {
            reportAddEffectEvent("editor_v2", AnalyticsAddEffectType.TEXT)
            val previousEffect = effectsManager.getPreviousTextEffect()
            val effect = Effect("Text", EDITOR_EFFECT_TYPE_ID_TEXT)
            val startTime = videoPlayerHelper.positionFlow.value
            val params = timelineManager.createPlayRangeParams(
                effect = effect,
                playerPositionMs = startTime,
                transitionVideoRecord = null,
                editableEffect = previousEffect
            )

            val item = effectsManager.addOrUpdateTextEffect(
                view,
                text,
                preferredVideoSize,
                params
            )
            // A null item means the text couldn't be placed at this position.
            if (item == null) {
                _addEffectErrorData.postValue(unavailableAtPositionEvent)
            } else {
                // Undo restores the effect through the snapshot command and then shows the screen
                // for the previous effect, or Default when neither side exists.
                pushUndo(
                    UndoRedoManager.Action(
                        snapshot = UndoRedoManager.Snapshot(
                            undoEffect = previousEffect,
                            redoEffect = item
                        ),
                        undoCommand = { snapshot ->
                            handleUndoRedoSnapshotCommand(snapshot, true) {
                                when {
                                    snapshot.redoEffect == null && snapshot.undoEffect == null -> {
                                        resetViewState()
                                    }
                                    else -> {
                                        setViewState(findStateForSelectedEffect(snapshot.undoEffect))
                                    }
                                }
                            }
                        },
                        redoCommand = { snapshot ->
                            snapshot.undoEffect?.let {
                                // Redo first removes the previous effect, then re-adds the item
                                // captured when the action was created, not snapshot.redoEffect.
                                effectsManager.removeEffect(it, false, false)
                            }
                            when {
                                snapshot.redoEffect == null -> {
                                    SdkLogger.warning(TAG, "Cannot redo text effect: unknown")
                                    resetViewState()
                                }
                                else -> {
                                    // Launched on Dispatchers.Main, so setTextEffect runs after
                                    // this lambda returns and after AddText is set.
                                    viewModelScope.launch(Dispatchers.Main) {
                                        setTextEffect(item)
                                    }
                                    setViewState(ViewState.AddText)
                                }
                            }
                            true
                        },
                    )
                )
                // Reached only after the undo entry is registered, so the text screen stays open
                // after each confirmed edit.
                setViewState(ViewState.AddText)
            }
        }
    }

    /**
     * Empty text in the input means that the user removed the text,
     * so the selected text effect is removed.
     */
    private fun handleTextEmpty() {
        // Removal is recorded only when a text effect is selected and the repository still has a
        // previous text effect; otherwise the screen just returns to the selection's state.
        val selectedEffect = selectedEffectValue
        if (selectedEffect is ObjectEffect.TextEffect && effectsManager.getPreviousTextEffect() != null) {
            // The same lambda serves as the redo command and as the first execution, so both
            // remove the selected effect and reset the screen.
            val handleOperation = { item: UndoRedoManager.Snapshot ->
                effectsManager.removeSelectedEffect()
                resetViewState()
                true
            }
            val snapshot = UndoRedoManager.Snapshot(
                redoEffect = selectedEffectValue,
            )
            pushUndo(
                UndoRedoManager.Action(
                    snapshot = snapshot,
                    undoCommand = {
                        viewModelScope.launch(Dispatchers.Main) {
                            setEmptyTextEffect(selectedEffect)
                        }
                        setViewState(findStateForSelectedEffect(selectedEffect))
                    },
                    redoCommand = handleOperation
                )
            )
            handleOperation.invoke(snapshot)
        } else {
            setViewState(findStateForSelectedEffect(selectedEffectValue))
        }
    }

    /**
     * With no transitions in the playlist it only logs a warning. Otherwise every transition is
     * removed first. Unless the chosen effect is the empty provider, the effect is then added at
     * each junction, and the successful pairs are recorded as one undo action. The screen is reset
     * in both of these cases.
     */
    fun applyTransitionToAll(effect: Effect) {
        val transitions = videoPlaylistData.value?.transitions
        if (transitions.isNullOrEmpty()) {
            SdkLogger.warning(TAG, "Cannot apply transition to all: empty transitions!")
        } else {
            reportAddEffectEvent("editor_v2", AnalyticsAddEffectType.TRANSITION)
            // clean previous transitions
            effectsManager.removeTransitions()
            if (effect.provider !is EmptyTransitionEffectProvider) {
                val undoSnapshotList = transitions
                    .mapNotNull { transitionData ->
                        transitionData.apply {
                            // Writes the URI into the playlist's own TransitionData objects, so
                            // the later redo check of data.effectUri sees the URI assigned last.
                            effectUri = effect.effectUri
                        }
                        val playParams = timelineManager.createPlayRangeParams(
                            effect = effect,
                            editableEffect = null,
                            playerPositionMs = 0L,
                            transitionVideoRecord = timelineManager.findTransitionVideoRecord(transitionData)
                        )

                        // A junction whose parameters can't be built posts an error and is left
                        // out of the undo list; the other junctions still get the transition.
                        if (playParams == null) {
                            _addEffectErrorData.postValue(unavailableAtPositionEvent)
                            null
                        } else {
                            val item = effectsManager.addTransition(
                                effect = effect,
                                params = playParams,
                                size = preferredVideoSize
                            )
                            item?.let { transitionData to it }
                        }
                    }
                // Nothing is recorded when no junction received the transition, although the old
                // transitions stay removed.
                if (undoSnapshotList.isEmpty()) {
                    SdkLogger.warning(TAG, "Cannot add undo transitions: empty!")
                } else {

                    pushUndo(
                        UndoRedoManager.Action(
                            snapshot = UndoRedoManager.Snapshot(transitions = undoSnapshotList),
                            undoCommand = { snapshot ->
                                handleUndoRedoSnapshotCommand(snapshot, true) {
                                    resetViewState()
                                    snapshot.transitions.forEach { (data, _) ->
                                        onTransitionEnabledCallback?.invoke(data, false)
                                    }
                                }
                            },
                            redoCommand = { snapshot ->
                                handleUndoRedoSnapshotCommand(snapshot, false) {
                                    snapshot.transitions.forEach { (data, _) ->
                                        val haveEffect = data.effectUri != Uri.EMPTY
                                        onTransitionEnabledCallback?.invoke(data, haveEffect)
                                    }
                                }
                                true
                            },
                        )
                    )
                }
            }
            resetViewState()
        }
    }

    /**
     * Reports analytics when the type id maps to a known type, then confirms the previewed effect.
     * The undo entry is recorded only when the manager returns an item. It keeps the initial
     * effect, the new item and, in AddTransition, that junction's data.
     */
    fun applyEffect(effect: Effect, initialEffect: TimedEffect?) {
        AnalyticsAddEffectType.fromEffectId(effect.typeId)?.let {
            reportAddEffectEvent("editor_v2", it)
        }

        // A null item means nothing was applied; the screen still changes below.
        val item = effectsManager.applyEffect(initialEffect)
        if (item != null) {
            val snapshot = UndoRedoManager.Snapshot(
                undoEffect = initialEffect,
                redoEffect = item.copy(),
                transitionData = (viewStateValue as? ViewState.AddTransition)?.data
            )
            pushUndo(
                UndoRedoManager.Action(
                    snapshot = snapshot,
                    undoCommand = { item ->
                        handleUndoRedoSnapshotCommand(item, true) {
                            when {
                                item.undoEffect == null -> resetViewState()
                                else -> {
                                    setViewState(
                                        findStateForSelectedEffect(item.undoEffect)
                                    )
                                }
                            }
                            item.transitionData?.let {
                                onTransitionEnabledCallback?.invoke(it, false)
                            }
                        }
                    },
                    redoCommand = { item ->
                        handleUndoRedoSnapshotCommand(item, false) {
                            setViewState(
                                findStateForSelectedEffect(item.redoEffect)
                            )
                            item.transitionData?.let {
                                onTransitionEnabledCallback?.invoke(it, true)
                            }
                        }
                        true
                    },
                )
            )
        }
        // An empty effect URI resets the screen. Otherwise the screen moves to the edit state for
        // the effect type, or resets for transitions; other type ids leave the screen unchanged.
        // The edit states are posted, so they arrive after this call.
        if (effect.effectUri == Uri.EMPTY) {
            resetViewState()
        } else {
            when (effect.typeId) {
                EDITOR_EFFECT_TYPE_ID_VISUAL -> viewState.postValue(ViewState.EditVisual(item))
                EDITOR_EFFECT_TYPE_ID_MASK -> viewState.postValue(ViewState.EditMask(item))
                EDITOR_EFFECT_TYPE_ID_COLOR -> viewState.postValue(
                    ViewState.EditColor(
                        item
                    )
                )
                EDITOR_EFFECT_TYPE_ID_TRANSITION -> resetViewState()
            }
        }
    }

    /**
     * Clears the effect list, closes mask effects and ends the preview range. Add states return to
     * Default and Edit states are reapplied as they were; all other states are left untouched.
     */
    fun onCloseCheckableEffects(replace: Boolean) {
        checkableListEffectData.postValue(null)

        var transitionToState: ViewState? = null
        val currentState = viewStateValue
        SdkLogger.debug(TAG, "onCloseCheckableEffects state = $currentState, replace = $replace")
        effectsManager.closeMaskEffects()
        when (currentState) {
            is ViewState.AddTransition,
            is ViewState.AddVisual, is ViewState.AddColor, is ViewState.AddMask -> {
                transitionToState = ViewState.Default
            }
            is ViewState.EditVisual, is ViewState.EditMask,is ViewState.EditColor -> {
                transitionToState = currentState
            }
            else -> {}
        }
        if (transitionToState != null) {
            setViewState(transitionToState)
        }

        // Runs in every branch, so a range previewed by playEffectInternal stops looping.
        videoPlayerHelper.resetRange()
    }

    /**
     * Thumbnails are laid out for the current clips around the player's live position.
     */
    fun setTimelineThumbParams(params: ThumbParams) {
        thumbsHelper.setParams(timelineVideoRecordRanges, params, playerPositionMs)
    }

    // frame thumb aspect ratio
    fun provideThumbAspect(): Float {
        // A fixed thumbnail aspect uses its own ratio; ByVideo uses the default aspect from the
        // aspects provider.
        return when (val p = thumbAspectProvider.provide()) {
            is ThumbAspect.Fixed -> p.aspectRatio.aspect
            is ThumbAspect.ByVideo -> aspectsProvider.provide().default.aspectRatio.aspect
        }.toFloat()
    }

    /**
     * Totals the timeline manager's clips on each call rather than reading durationStatusData.
     */
    fun getVideoTimelineDurationMs(): Long {
        return timelineManager.calculateTotalDuration()
    }

    /**
     * Upper bound for trimming a music track: the source length of the selected music effect, or 0
     * when none is selected.
     */
    fun getMaxSelectedEffectDurationMs(): Long {
        return (selectedEffectValue as? EditorMusicEffect)?.sourceDurationMs ?: 0
    }

    /**
     * Pauses playback when a timeline drag starts and selects the dragged effect; a null effect
     * keeps the current selection.
     */
    fun onTimelineActionStarted(effect: TimedEffect?) {
        SdkLogger.debug(TAG, "onTimelineActionStarted")
        pauseVideo()
        effect?.let {
            effectsManager.selectEffect(it)
        }
    }

    /**
     * Gives the new playlist to the session, removes every transition and re-adds each one that
     * has a prepared, non-empty effect at its junction. Junctions whose parameters can't be built
     * are skipped without an error event.
     */
    private fun handleVideoPlaylistChanged(videoPlaylist: VideoPlaylist) {
        SdkLogger.debugInternal(TAG, "handleVideoPlaylistChanged")
        effectsManager.updateSessionVideoPlaylist(videoPlaylist)

        // re-apply transitions after playlist changes
        effectsManager.removeTransitions()
        videoPlaylist.transitions.forEach { data ->
            val effect = effectsManager.prepareTransitionEffect(data.effectUri)
            if (effect != null && effect.effectUri != Uri.EMPTY) {
                val params = timelineManager.createPlayRangeParams(
                    effect = effect,
                    playerPositionMs = 0,
                    transitionVideoRecord = timelineManager.findTransitionVideoRecord(data),
                    editableEffect = null
                )
                if (params != null) {
                    effectsManager.addTransition(
                        effect = effect,
                        params = params,
                        size = preferredVideoSize
                    )
                }
            }
        }
    }
    /**
     * Deletion is undoable; deleteSelectedEffect already resets the screen, and the screen is
     * reset again here.
     */
    fun deleteSelectedCaption() {
        SdkLogger.debug(TAG, "deleteSelectedCaption")
        deleteSelectedEffect(true)
        resetViewState()
    }

    /**
     * Removes all captions and returns to Default.
     */
    fun deleteAllCaptions() {
        SdkLogger.debug(TAG, "deleteAllCaptions")
        captionsRepository.removeAll(true)
        resetViewState()
    }

    /**
     * oldEffect is taken from the selection before updateEffect runs, so undo holds the values
     * from before the timeline change, while redo holds the effect passed in. addDeleteFlow =
     * false is passed in the snapshot.
     */
    fun handleChangedTimelineEffect(effect: TimedEffect) {
        val newEffect = effect.copy()
        val oldEffect = selectedEffectValue?.copy()
        SdkLogger.debugInternal(TAG, "handleChangedTimelineEffect = $effect")

        setViewState(findStateForSelectedEffect(newEffect))
        effectsManager.updateEffect(newEffect)

        pushUndo(
            UndoRedoManager.Action(
                snapshot = UndoRedoManager.Snapshot(
                    undoEffect = oldEffect,
                    redoEffect = effect,
                    addDeleteFlow = false
                ),
                undoCommand = { s -> handleUndoRedoSnapshotCommand(s, true) },
                redoCommand = { s ->
                    handleUndoRedoSnapshotCommand(s, false)
                    true
                }
            )
        )
    }

    /**
     * A null effect only resets the screen. Text, sticker and blur effects get a fresh creation
     * timestamp before being updated; other object types are ignored.
     */
    fun handleBoardActionEffect(effect: ObjectEffect?) {
        val state = viewStateValue
        SdkLogger.debug(TAG, "handleBoardActionEffect state = $state, effect = $effect")
        if (effect == null) {
            resetViewState()
            return
        }
        // Passing null deselects the clip; if one was selected, this briefly sets EditVideoRanges,
        // which the setViewState call below replaces.
        updateEffectWithNewTimestamp(effect)?.let { updatedEffect ->
            handleVideoTimelineSelection(null)
            effectsManager.updateEffect(updatedEffect)
            setViewState(findStateForSelectedEffect(updatedEffect))
        }
    }

    /**
     * Only switches the screen; recording starts in toggleVoiceRecording.
     */
    fun prepareVoiceRecord() {
        viewState.value = ViewState.RecordVoice
    }

    fun isViewStateDefault(): Boolean =
        viewState.value == ViewState.Default

    /**
     * Stops a running recording and reapplies the manager's video volume to the player, or starts
     * a new one when at least MIN_EFFECT_DURATION_MS is left after the cursor. In both cases the
     * finished voice effect is passed to pushVoiceOverCoroutine.
     */
    fun toggleVoiceRecording() {
        SdkLogger.debugInternal(TAG, "toggleVoiceRecording")
        if (voiceRecorderHelper.recordingStatusData.value == true) {
            voiceRecorderHelper.stopRecording(
                viewModelScope,
                playerPositionData
            ) { voiceEffect ->
                pushVoiceOverCoroutine(voiceEffect)
            }
            videoPlayerHelper.setVideoVolume(effectsManager.videoVolume)
        } else {
            // Space left is the total duration minus the cursor. For example, 20 000 − 12 000 = 8
            // 000 ms, which is enough; with no duration status the total is taken as 0, which
            // leaves no space.
            val maxDurationSpace = (durationStatusData.value?.valueMs ?: 0) - timelinePositionMs
            if (maxDurationSpace < MIN_EFFECT_DURATION_MS) {
                _addEffectErrorData.postValue(unavailableAtPositionEvent)
                return
            }
            val startMs = timelinePositionMs
            // The whole remaining space is passed as the minimum duration when asking the timeline
            // for a free index.
            val effectIndex = timelineManager.obtainNewIndex(startPositionMs = startMs, minDurationMs = maxDurationSpace)
            reportAddEffectEvent("editor_v2", AnalyticsAddEffectType.VOICE)
            voiceRecorderHelper.startRecording(
                viewModelScope,
                effectIndex,
                playerPositionData,
                durationStatusData.value?.valueMs ?: 0
            ) { voiceEffect ->
                pushVoiceOverCoroutine(voiceEffect)
            }
        }
    }

    /**
     * When the manager reports a selection, the clip is deselected and the screen follows the
     * effect. When it reports none, the screen resets, which also clears both selections.
     */
    fun changeEffectSelection(effect: TimedEffect?) {
        if (effectsManager.changeSelection(effect)) {
            SdkLogger.debug(TAG, "changeEffectSelection selected = $effect")
            selectVideo(null)
            setViewState(findStateForSelectedEffect(effect))
        } else {
            SdkLogger.debug(TAG, "changeEffectSelection unselect")
            resetViewState()
        }
    }

    /**
     * Captions are moved as a group: every caption text effect gets the same coordinates, and undo
     * restores the previous set. Other effects are updated one at a time, with the selection from
     * before the call kept for undo.
     */
    fun updateObjectEffectCoordinates(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams
    ) {
        SdkLogger.debug(TAG, "updateObjectEffectCoordinates = $coordinatesParams")
        // The undo side is the current selection, which may not be the effect passed in.
        val undoEffect = selectedEffectValue as? ObjectEffect
        // The object effect is used as a TimedEffect for the state lookup and the manager calls
        // below.
        val targetEffect = effect as TimedEffect
        setViewState(findStateForSelectedEffect(targetEffect))
        if (effect.isCaptionEffect()) {
            // special case for multi-component effect - captions
            val undoEffects = effectsManager.getEffects(true)
                .filter(TimedEffect::isCaptionEffect)
                .mapNotNull { it as? ObjectEffect.TextEffect }
            // Each caption gets the same coordinates; results that aren't text effects are
            // dropped.
            val redoEffects = undoEffects
                .map {
                    effectsManager.updateCoordinatesParams(
                        effect = it,
                        coordinatesParams = coordinatesParams
                    )
                }
                .mapNotNull { it as? ObjectEffect.TextEffect }
            // Returns false when the snapshot holds no updated captions.
            val redo: (UndoRedoManager.Snapshot) -> Boolean = { s ->
                s.redoCaptionEffects?.takeIf { it.isNotEmpty() }?.let { effects ->
                    effectsManager.updateCaptions(effects)
                    true
                } ?: run {
                    SdkLogger.warning(TAG, "Cannot redo caption positions: no effects")
                    false
                }
            }
            val snapshot = UndoRedoManager.Snapshot(
                undoCaptionEffects = undoEffects,
                redoCaptionEffects = redoEffects
            )
            pushUndo(
                UndoRedoManager.Action(
                    snapshot = snapshot,
                    undoCommand = { s ->
                        s.undoCaptionEffects?.takeIf { it.isNotEmpty() }?.let { e ->
                            effectsManager.updateCaptions(e)
                        } ?: SdkLogger.warning(TAG, "Cannot undo captions positions: no effects")
                    },
                    redoCommand = redo
                )
            )
            // The redo lambda also performs the first update, right after the undo entry is
            // registered.
            redo.invoke(snapshot)
        } else {
            // When updateCoordinatesParams returns null nothing is updated, but the undo entry is
            // still recorded with a null redoEffect.
            val redoEffect = effectsManager.updateCoordinatesParams(
                effect = targetEffect,
                coordinatesParams = coordinatesParams
            )?.also { updatedEffect -> effectsManager.updateEffect(updatedEffect) }
            pushUndo(
                UndoRedoManager.Action(
                    snapshot = UndoRedoManager.Snapshot(
                        undoEffect = undoEffect as? TimedEffect,
                        redoEffect = redoEffect as? TimedEffect
                    ),
                    undoCommand = { s -> handleUndoRedoSnapshotCommand(s, true) },
                    redoCommand = { s ->
                        handleUndoRedoSnapshotCommand(s, false) {
                            setViewState(findStateForSelectedEffect(s.redoEffect))
                        }
                        true
                    }
                )
            )
        }
    }

    /**
     * Keeps timelinePositionMs and the player in step; pauseVideo is passed through to the player
     * helper.
     */
    fun setTimelinePosition(positionMs: Long, pauseVideo: Boolean) {
        timelinePositionMs = positionMs
        videoPlayerHelper.setTimelinePosition(positionMs, pauseVideo)
    }

    /**
     * Tapping works as a toggle. Tapping an unselected clip resets the screen, opens clip editing
     * and selects it. Tapping the selected clip resets the screen and deselects it. Null with a
     * clip selected also resets and then opens clip editing, and null with none selected only
     * clears the selection. Playback is paused afterwards.
     */
    fun handleVideoTimelineSelection(range: VideoRecordRange?) {
        var video = range
        SdkLogger.debugInternal(TAG, "Handle video timeline selection = $video")
        val selectedMediaId = selectedVideoData.value?.mediaId
        if (video != null || selectedMediaId != null) { // either we select video or user can unselect already selected video
            if (video?.mediaId != selectedMediaId) {
                resetViewState()
                viewState.value = ViewState.EditVideoRanges
            } else {
                resetViewState()
                video = null // so selecting the selected video again unselects it
            }
        }
        selectVideo(video)
        // update video player after selecting new video (or deselecting selected video)
        handlePlayerPosition(timelinePositionMs)
        pauseVideo()
    }

    fun supportsClosedCaptions() = license.supportsClosedCaptions

    /**
     * The audio browser is offered unless the track provider is the simple one.
     */
    fun supportsAudioBrowser() = musicTrackProvider !is SimpleMusicTrackProvider

    /**
     * Switches to the text tool and opens an empty text editor; handleEffectType(TEXT) only pauses
     * playback.
     */
    fun openTextEffectEditor() {
        handleEffectType(EffectType.TEXT)
        onAddText()
    }

    /**
     * Places a pixelation shape at the cursor. When no range can be built it posts the unavailable
     * error and returns. Otherwise it adds the shape, opens pixelation editing and records an undo
     * entry without running a redo step, since the shape is already added.
     */
    fun addPixelationEffect(type: ObjectEffect.BlurEffect.ShapeType) {
        SdkLogger.debug(TAG, "addPixelationEffect = $type")
        reportAddEffectEvent("editor_v2", AnalyticsAddEffectType.PIXELATION)
        val playbackParams = timelineManager.createPlayRangeParams(
            effect = Effect(
                title = "Pixelation",
                typeId = EDITOR_EFFECT_TYPE_ID_PIXELATION
            ),
            playerPositionMs = timelinePositionMs,
            null,
            null
        ) ?: run {
            _addEffectErrorData.postValue(unavailableAtPositionEvent)
            return
        }
        val effect = effectsManager.addPixelation(type, playbackParams, preferredVideoSize)
        setViewState(ViewState.EditPixelation)
        pushUndo(
            UndoRedoManager.Action(
                snapshot = UndoRedoManager.Snapshot(redoEffect = effect),
                undoCommand = { s ->
                    handleUndoRedoSnapshotCommand(s, true) {
                        resetViewState()
                    }
                },
                redoCommand = { s ->
                    handleUndoRedoSnapshotCommand(s, false) {
                        setViewState(ViewState.EditPixelation)
                    }
                    true
                }
            )
        )
    }

    /**
     * True only when captions exist and the validator still reports AVAILABLE for the current
     * clips.
     */
    fun containsCaptions(): Boolean {
        val containsCaptions = effectsManager.containsCaptions()
        val isValid = getCaptionsValidationResult(timelineManager.getVideoRecords()) ==
                CaptionProcessingValidationType.AVAILABLE
        return containsCaptions && isValid
    }

    fun prepareCaptionsProcessing(): Boolean =
        prepareCaptionsProcessingInternal(videos = timelineVideoRecordRanges)

    // Note, the returned aspect can be null
    fun getCropRequestParams(): Pair<ParcelUuid, AspectSettings?>? {
        // Returns null when no clip is selected. Otherwise it returns the selected clip's id with
        // the session aspect, which is null when there is no session or no aspect.
        val selectedVideo = selectedVideoData.value
        val aspect = getSession()?.aspectSettings
        return if (selectedVideo == null) {
            SdkLogger.warning(TAG, "Cannot prepare crop params: video is not specified")
            return null
        } else {
            selectedVideo.mediaId to aspect
        }
    }

    fun playEffectInternal(
        effect: Effect,
        initialEffect: TimedEffect?
    ) {
        // In AddTransition the previewed effect's URI is written into the state's TransitionData,
        // and the junction's clip is then looked up from it; in other states the lookup receives
        // null.
        val params = when (val state = viewStateValue) {
            is ViewState.AddTransition -> {
                state.data?.also {
                    it.effectUri = effect.effectUri
                }
            }

            else -> null
        }.let { data ->
            playEffectInternal(
                effect = effect,
                startPositionMs = obtainStartEffectPosition(initialEffect),
                initialEffect = initialEffect,
                transitionVideoRecord = timelineManager.findTransitionVideoRecord(data)
            )
        }
        // When the range can be built the player loops it; otherwise an error matched to the
        // effect type id is posted.
        if (params != null) {
            videoPlayerHelper.playRange(
                params.startPlaybackPositionMs,
                params.endPlaybackPositionMs
            )
        } else {
            // Effect type ids: 1000 are clip filters, 1001 are clip masks
            val liveData = when (effect.typeId) {
                EDITOR_EFFECT_TYPE_ID_COLOR -> noFreeClipFiltersEvent
                EDITOR_EFFECT_TYPE_ID_MASK -> noFreeClipMasksEvent
                else -> unavailableAtPositionEvent
            }
            _addEffectErrorData.postValue(liveData)
        }
    }

    /**
     * Pauses playback for every action except the two volume edits. Adding text or pixelation
     * first checks canAddEffect at the cursor. Actions not listed here are ignored.
     */
    fun handleEffectAction(action: ActionItem) {
        SdkLogger.debug(TAG, "handleEffectAction = $action")
        if (action !is TrimmerAction.EditVolume && action !is MusicAction.EditVolume) {
            pauseVideo()
        }
        when (action) {
            is StickerEffectAction.Delete -> {
                deleteSelectedEffect(true)
            }

            is TextEffectAction.Add -> {
                if (canAddEffect(EffectType.TEXT)) {
                    onAddText()
                } else {
                    _addEffectErrorData.postValue(
                        unavailableAtPositionEvent
                    )
                }
            }

            is TextEffectAction.Edit -> {
                onEditText()
            }

            is TextEffectAction.Delete -> {
                deleteSelectedEffect(true)
            }

            is TrimmerAction.Split -> {
                splitSelectedVideo()
            }

            is TrimmerAction.Delete -> {
                deleteSelectedVideo()
            }

            is MusicAction.Delete -> {
                deleteSelectedEffect(true)
            }

            is PixelationEffectAction.Delete -> {
                deleteSelectedEffect(true)
            }

            is PixelationEffectAction.AddSquare -> {
                if (canAddEffect(EffectType.PIXELATION)) {
                    addPixelationEffect(ObjectEffect.BlurEffect.ShapeType.Square)
                } else {
                    _addEffectErrorData.postValue(
                        unavailableAtPositionEvent
                    )
                }
            }

            is PixelationEffectAction.AddCircle -> {
                if (canAddEffect(EffectType.PIXELATION)) {
                    addPixelationEffect(ObjectEffect.BlurEffect.ShapeType.Circle)
                } else {
                    _addEffectErrorData.postValue(
                        unavailableAtPositionEvent
                    )
                }
            }

            else -> {}
        }
    }

    fun loadCheckableEffects(type: EffectType, editAction: EditEffectAction?=null, transitionData: TransitionData?=null) {
        SdkLogger.debug(TAG, "loadCheckableEffects type = $type, editAction = $editAction, transition = $transitionData")
        val replaceMode = editAction?.replaceMode ?: false

        // Outside replace mode the type must fit at the cursor; otherwise an error matching the
        // type is posted and nothing is loaded.
        if (!canAddEffect(type) && !replaceMode) {
            _addEffectErrorData.postValue(
                when (type) {
                    EffectType.COLORS -> noFreeClipFiltersEvent
                    EffectType.MASKS -> noFreeClipMasksEvent
                    else -> unavailableAtPositionEvent
                }
            )
            return
        }
        // Without an edit action the screen enters the matching Add state at the cursor, which
        // obtainStartEffectPosition later reads. Add edit actions only clear the effect selection.
        if (null == editAction) {
            when (type) {
                EffectType.MASKS -> viewState.postValue(ViewState.AddMask(timelinePositionMs))
                EffectType.COLORS -> viewState.postValue(ViewState.AddColor(timelinePositionMs))
                EffectType.VISUAL -> viewState.postValue(ViewState.AddVisual(timelinePositionMs))
                EffectType.TRANSITIONS -> {
                    if (null == transitionData) {
                        SdkLogger.warning(TAG, "Cannot change state: no transition data")
                    } else {
                        // An existing transition is preselected over its junction's range only
                        // when it has a URI and the range is found; the screen enters
                        // AddTransition either way.
                        val range = transitionData.findWindowRange(timelineVideoRecordRanges)
                        if (transitionData.effectUri != Uri.EMPTY && range != null) {
                            effectsManager.selectTransition(transitionData.effectUri, range)
                        }
                        viewState.postValue(ViewState.AddTransition(timelinePositionMs, transitionData))
                    }
                }
                else -> {}
            }
        } else if (editAction is EditEffectAction.AddColor ||
            editAction is EditEffectAction.AddVisual ||
            editAction is EditEffectAction.AddMask) {
            effectsManager.selectEffect(null)
        }

        // Replace actions open the edit state for the current selection with replace = true.
        if (editAction?.replaceMode == true) {
            when (editAction) {
                is EditEffectAction.ReplaceVisual -> setViewState(
                    ViewState.EditVisual(selectedEffectValue, replace = true)
                )
                is EditEffectAction.ReplaceColor -> setViewState(
                    ViewState.EditColor(selectedEffectValue, replace = true)
                )
                is EditEffectAction.ReplaceMask -> setViewState(
                    ViewState.EditMask(selectedEffectValue, replace = true)
                )
                else -> {}
            }
        }

        // Reached on every path except the early return, with replaceMode passed through.
        effectsManager.loadByType(type, replaceMode)
    }

    /**
     * When leaving voice recording, the back job is posted on Dispatchers.Main, so it runs after
     * resetViewState has already moved the screen to Default.
     */
    fun handleEffectBack() {
        SdkLogger.debugInternal(TAG, "handleEffectBack")

        if (viewStateValue == ViewState.RecordVoice) {
            viewModelScope.launch(Dispatchers.Main) { HandleEffectBackJob(this@VideoEditorV2ViewModel).run() }
        }
        resetViewState()
    }

    /**
     * The last remaining clip can't be deleted; an error text is posted instead. Otherwise the
     * snapshot records the clip, its index (null when absent), the cursor and the captions; the
     * undo entry is registered first and then the delete runs.
     */
    private fun deleteSelectedVideo() {
        SdkLogger.debugInternal(TAG, "deleteSelectedVideo")
        if (timelineVideoRecordRanges.size == 1) {
            val newErrorMessage = context.getString(R.string.warning_last_video_delete)
            errorMessageData.postValue(Event(newErrorMessage))
            return
        }

        val redoAction: (UndoRedoManager.Snapshot) -> Boolean = { s ->
            val video = s.selectedVideo
            if (null == video) {
                SdkLogger.warning(TAG, "Cannot redo deleted video: no video")
            } else {
                // The first transition touching the clip on either side is passed to deleteVideo
                // with it.
                val transition = videoPlaylistData.value?.transitions?.firstOrNull { it.leftVideoRecordId == video.mediaId ||
                        it.rightVideoRecordId == video.mediaId }
                val position = s.playerPositionMs
                if (null == position) {
                    SdkLogger.warning(TAG, "Cannot redo deleted video: unknown position!")
                } else {
                    timelineManager.deleteVideo(listOf(video), position.toInt(), transition)
                    updateMediaVolume(emptyList(), timelineVideoRecordRanges)
                    invalidateTimelineThumbnails()
                    notifyDurationChanges()
                }
                // The screen is reset even when the position was unknown, but then the lambda
                // returns false.
                resetViewState()
            }
            video != null && s.playerPositionMs != null
        }
        // Undo reinserts the clip at its saved index, recalculates volume against the list without
        // it, restores captions and reselects the clip in clip editing.
        val undoAction: (UndoRedoManager.Snapshot) -> Unit = undoAction@{ s ->
            val previous = timelineVideoRecordRanges
            val index = s.selectedVideoIndex
            val video = s.selectedVideo
            if (video == null || index == null) {
                SdkLogger.warning(TAG, "Cannot undo deleted video: selectedVideoIndex or video unknown!")
                return@undoAction
            }

            timelineManager.addVideoList(index, listOf(video))
            updateMediaVolume(listOf(video), previous)
            invalidateTimelineThumbnails()
            s.undoCaptionEffects?.also {
                effectsManager.updateCaptions(it, true)
            }
            notifyDurationChanges()
            setViewState(ViewState.EditVideoRanges)
            selectVideo(video)
        }

        val video = selectedVideoData.value

        val snapshot = UndoRedoManager.Snapshot(
            selectedVideo = video,
            selectedVideoIndex = timelineVideoRecordRanges
                .indexOfFirst { it.mediaId == video?.mediaId }
                .takeIf { it >= 0 },
            playerPositionMs = timelinePositionMs,
            undoCaptionEffects = effectsManager.captionEffects
        )
        pushUndo(UndoRedoManager.Action(snapshot, undoAction, redoAction))
        redoAction(snapshot)
    }

    /**
     * Captions are checked before the type switch, so a caption that is also a TextEffect opens
     * EditCaptions rather than AddText. Unknown effects and null map to Default.
     */
    fun findStateForSelectedEffect(effect: TimedEffect?): ViewState {
        if (effect?.isCaptionEffect() == true) {
            return ViewState.EditCaptions
        }
        return when(effect) {
            is ObjectEffect.StickerEffect -> ViewState.AddSticker
            is ObjectEffect.TextEffect -> ViewState.AddText
            is ObjectEffect.BlurEffect -> ViewState.EditPixelation
            is EditorMusicEffect -> {
                when (effect.type) {
                    MusicEffectType.VOICE -> ViewState.EditVoice(voiceActions)
                    else -> ViewState.EditAudio(
                        effect = effect,
                        actions = audioActions
                    )
                }
            }
            is VisualTimedEffect -> {
                // Drawable types: 0 is color, 1 is visual, 4 is mask
                when (effect.drawable.type) {
                    0 -> ViewState.EditColor(effect)
                    1 -> ViewState.EditVisual(effect)
                    4 -> ViewState.EditMask(effect)
                    else -> ViewState.Default
                }
            }
            else -> ViewState.Default
        }
    }

    /**
     * Does nothing unless a text effect is selected; otherwise it opens the editor with that
     * effect's text prepared by the manager.
     */
    private fun onEditText() {
        SdkLogger.debug(TAG, "onEditText")
        val effect = selectedEffectValue as? ObjectEffect.TextEffect ?: return
        viewState.value = ViewState.EditText(effectsManager.prepareTextToEditByEffect(effect))
    }

    /**
     * Removal passes inReplaceState to the manager. The undo entry is recorded only when something
     * was removed and canUndo is true, and the screen is reset in every case.
     */
    fun deleteSelectedEffect(canUndo: Boolean) {
        val effect = effectsManager.removeSelectedEffect(inReplaceState)
        SdkLogger.debugInternal(TAG, "Delete selected effect can undo = $canUndo, $effect")
        if (null != effect && canUndo) {
            val model = this
            pushUndo(
                UndoRedoManager.Action(
                    UndoRedoManager.Snapshot(effect),
                    undoCommand = {
                        model.handleUndoRedoSnapshotCommand(it, true) {
                            model.setViewState(model.findStateForSelectedEffect(effect))
                        }
                    },
                    redoCommand = {
                        model.handleUndoRedoSnapshotCommand(it, false) {
                            model.resetViewState()
                        }
                        true
                    },
                )
            )
        }
        resetViewState()
    }

    /**
     * The status is valid only within the configured range, inclusive. For example, with a 3
     * 000–60 000 ms range, 2 500 ms is invalid and 60 000 ms is valid.
     */
    private fun notifyDurationChanges() {
        val duration = timelineManager.calculateTotalDuration()
        val valid = duration >= editorConfig.minTotalVideoDurationMs &&
                duration <= editorConfig.maxTotalVideoDurationMs

        SdkLogger.debug(TAG, "notifyDurationChanges = $duration, valid = $valid")
        durationStatusData.value = DurationStatus(duration, valid)
    }

    /**
     * The checked tool is cleared on every call. The state is written only when it differs by
     * equals, so an equal data-class state such as EditColor with the same effect causes no
     * emission. immediately = false posts instead.
     */
    internal fun setViewState(newState: ViewState, immediately: Boolean = true) {
        handleCheckableEffectType(null)
        if (viewState.value != newState) {
            if (immediately) viewState.value = newState else viewState.postValue(newState)
        }
    }

    /**
     * Only path that changes the clip selection after init; trimmerActionList reacts to it.
     */
    private fun selectVideo(video: VideoRecordRange?) {
        SdkLogger.debugInternal("VEV2VM", "Select video = $video")
        selectedVideoData.value = video
    }

    /**
     * Splits the selected clip at the cursor, refreshes selection, duration and thumbnails, and
     * records undo and redo. Without a selection, or when the split fails, onSplitUnavailable is
     * called instead.
     */
    private fun splitSelectedVideo() {
        val selectedVideo = selectedVideoData.value
        SdkLogger.debugInternal("VEV2VM", "splitSelectedVideo = $selectedVideo")
        if (selectedVideo == null) {
            SdkLogger.warning("VEV2VM", "Cannot split video: not selected!")
            onSplitUnavailable()
            return
        }
        // Undo treats the clip just before the one with the original mediaId as the split-off
        // piece: it deletes that clip and restores the range from before the split. An
        // out-of-range index or a missing position only logs a warning.
        fun undo(state: UndoRedoManager.Snapshot) {
            val videoToUndo = state.selectedVideo
            if (videoToUndo != null) {
                val splittedVideoIndex = timelineManager.getVideoRecords().indexOfFirst {
                    it.mediaId == videoToUndo.mediaId
                }
                val firstVideoIndex = splittedVideoIndex - 1
                if (firstVideoIndex < 0 || firstVideoIndex >= timelineManager.getVideoRecords().size) {
                    SdkLogger.warning("VEV2VM", "Cannot undo splitted video: unknown index")
                } else if (state.playerPositionMs == null) {
                    SdkLogger.warning("VEV2VM", "Cannot undo splitted video: unknown position")
                } else {
                    timelineManager.deleteVideo(
                        listOf(timelineManager.getVideoRecords()[firstVideoIndex]),
                        state.playerPositionMs!!.toInt(),
                        transitionData = null,
                    )
                    timelineManager.updateVideo(videoToUndo, false)
                    // Time range of the video is changed
                    setViewState(ViewState.EditVideoRanges)
                    selectVideo(videoToUndo)
                    pauseVideo()
                    notifyDurationChanges()
                    invalidateTimelineThumbnails()
                }
            } else {
                SdkLogger.warning("VEV2VM", "Cannot undo splitted video: unknown video!")
            }
        }
        // Redo restores the shortened original range and reinserts the split-off piece at its
        // recorded index; it returns false when any needed part is missing from the snapshot.
        fun redo(state: UndoRedoManager.Snapshot): Boolean {
            if (state.selectedVideo == null) {
                SdkLogger.warning("VEV2VM", "Cannot redo splited video: unknown video")
                return false
            }
            val splittedVideo = state.redoVideos.firstOrNull()
            val videoIndex = state.selectedVideoIndex
            val originalVideo = state.undoVideos.firstOrNull()
            if (videoIndex == null || splittedVideo == null || originalVideo == null) {
                SdkLogger.warning("VEV2VM", "Cannot redo splitted video: unknown index or videos!")
                return false
            }
            timelineManager.updateVideo(originalVideo)
            timelineManager.addVideoList(videoIndex, listOf(splittedVideo))
            selectVideo(splittedVideo)
            pauseVideo()
            notifyDurationChanges()
            invalidateTimelineThumbnails()
            return true
        }
        // The split happens at timelinePositionMs, not the live player position.
        val splittedVideo = timelineManager.splitVideo(timelinePositionMs, selectedVideo)
        if (splittedVideo == null) {
            SdkLogger.warning("VEV2VM", "Could not split video!")
            onSplitUnavailable()
            return
        }
        val splittedVideoIndex = timelineManager.getVideoRecords().indexOfFirst {
            it.mediaId == splittedVideo.mediaId
        }
        // originalVideo is the shortened clip after the split, with the same mediaId;
        // selectedVideo keeps the range from before the split for undo.
        val originalVideo = timelineManager.getVideoRecords().find { it.mediaId == selectedVideo.mediaId }
        if (splittedVideoIndex < 0 || originalVideo == null) {
            SdkLogger.warning("VEV2VM", "Cannot add split action to undo/redo: invalid index or unknown video!")
            return
        }
        // The split has already been applied, so the undo entry is recorded without running redo.
        selectVideo(splittedVideo)
        pauseVideo()
        notifyDurationChanges()
        invalidateTimelineThumbnails()
        pushUndo(
            UndoRedoManager.Action(
                snapshot = UndoRedoManager.Snapshot(
                    undoVideos = listOf(originalVideo),
                    redoVideos = listOf(splittedVideo),
                    selectedVideo = selectedVideo,
                    selectedVideoIndex = splittedVideoIndex,
                    playerPositionMs = timelinePositionMs,
                    undoCaptionEffects = effectsManager.captionEffects,
                ),
                undoCommand = ::undo,
                redoCommand = ::redo,
            ),
        )
    }

    /**
     * Clears the text draft before opening the editor, so a new text doesn't start from the
     * previous one.
     */
    private fun onAddText() {
        SdkLogger.debug("VEV2VM", "onAddText")
        effectsManager.resetTextEffect()
        viewState.value = ViewState.EditText(effectsManager.newTextToEdit)
    }

    /**
     * Handles player position values
     */
    internal fun handlePlayerPosition(positionMs: Long) {
        // Deselects the clip once it is completely outside a window of timelineDurationMs centred
        // on the position. For example, a span of 10 000 at 30 000 gives a window of 25 000–35
        // 000, so a clip from 40 000 to 45 000 is deselected.
        selectedVideoData.value?.let {
            val selectedPosition = timelineVideoRecordRanges.calculateDurationBeforeRange(
                it.mediaId,
            )

            val selectedEndPosition = selectedPosition + it.providePlaybackDurationMs()

            //  [selected.start.................selected.end]
            //                    *..........*
            //                  center     center
            //                  offset     offset
            if (selectedPosition > positionMs + timelineDurationMs / 2 ||
                selectedEndPosition < positionMs - timelineDurationMs / 2
            ) {
                selectVideo(null)
            }
        }
    }

    /**
     * Thumbnails are recalculated from the current clips around the player's live position after
     * any change to clip order or length.
     */
    private fun invalidateTimelineThumbnails() {
        SdkLogger.debugInternal("VEV2VM", "invalidateTimelineThumbnails")
        thumbsHelper.updateByVideoPosition(
            timelineVideoRecordRanges,
            playerPositionMs,
        )
    }

    /**
     * Validation allows multiple sources.
     */
    private fun getCaptionsValidationResult(videos: List<VideoRecordRange>): CaptionProcessingValidationType {
        return captionsProcess.captionsProcessor.getValidationResult(videos, supportsMultipleSources = true)
    }

    /**
     * This method checks if captions processing is supported and launches its preparation if it is,
     * else sends result to captionsValidationResultEvent
     *
     * @param videos list of recorded videos
     * @return true if captions processing is supported
     */
    private fun prepareCaptionsProcessingInternal(videos: List<VideoRecordRange>): Boolean {
        // Processing starts only when the validator reports AVAILABLE, the license allows captions
        // and no clip has pip applied. In every other case the validation result is posted, so it
        // can still read AVAILABLE when the license or a pip clip is what blocks.
        val validationResult = getCaptionsValidationResult(videos)
        val isProcessingSupported = validationResult == CaptionProcessingValidationType.AVAILABLE && supportsClosedCaptions() && videos.none { it.pipApplied }
        SdkLogger.debug("CaptionsProcessor", "Supports captions processing = $isProcessingSupported")

        // Captions processing is disabled
        if (!isProcessingSupported) {
            captionsValidationResultEvent.postValue(Event(validationResult))
            return isProcessingSupported
        }

        // The upload runs in its own coroutine, and this method returns true before it finishes.
        viewModelScope.launch {
            // the suspending extension in UploadCaptionsAudio.kt
            uploadCaptionsAudio(videos)
        }

        return isProcessingSupported
    }

    /**
     * Returns the Deferred so the caller can wait for old caption files to be cleared before
     * starting a new run.
     */
    internal fun clearPreviousCaptionsAudioAsync(): Deferred<Unit> = viewModelScope.async {
        effectsManager.clearLastCaptionsFiles()
    }

    /**
     * Returns a copy of the effect with a new creation timestamp, or null for other effect types.
     */
    private fun updateEffectWithNewTimestamp(effect: ObjectEffect): ObjectEffect? {
        // Text, sticker and blur effects get the current wall-clock time as their creation
        // timestamp; any other subtype returns null and handleBoardActionEffect then skips the
        // update.
        return when(effect) {
            is ObjectEffect.TextEffect -> effect.copy(creationTimestampMs = System.currentTimeMillis())
            is ObjectEffect.StickerEffect -> effect.copy(creationTimestampMs = System.currentTimeMillis())
            is ObjectEffect.BlurEffect -> effect.copy(creationTimestampMs = System.currentTimeMillis())
            else -> null
        }
    }

    /**
     * A null result from the processor leaves the volume untouched; otherwise the new volume goes
     * to the player, the effects manager and the stored session.
     */
    private fun updateMediaVolume(added: List<VideoRecordRange>, previous: List<VideoRecordRange>) {
        val newVolume = EditorV2Processor.calculateMediaVolume(
            added = added,
            previous = previous,
            currentVideoVolume = effectsManager.videoVolume,
            advancedAudioVolumeParamsProvider = advancedAudioVolumeParamsProvider,
        )
        SdkLogger.debugInternal("VEV2VM", "Update media volume = $newVolume")
        newVolume?.let {
            videoPlayerHelper.setVideoVolume(newVolume)
            effectsManager.setVideoVolume(newVolume)
            sessionHelper.setVideoVolume(newVolume)
        }
    }

    /**
     * Predicts start position of the effect depending on current view state
     */
    private fun obtainStartEffectPosition(initialEffect: TimedEffect?): Long {
        // Priority: an edited effect's own start, then the start stored in the Add state or the
        // AddTransition position, then the cursor.
        initialEffect?.also { return it.startOnTimelineMs }
        return when (val state = viewStateValue) {
            is ViewState.AddVisual -> state.startPositionMs
            is ViewState.AddColor -> state.startPositionMs
            is ViewState.AddMask -> state.startPositionMs
            is ViewState.AddTransition -> state.playerPositionMs
            else -> timelinePositionMs
        }
    }

    /**
     * Creates playback params for the [effect] and plays it.
     *
     * @return the playback params, or null if they can't be created
     */
    internal fun playEffectInternal(
        effect: Effect,
        startPositionMs: Long,
        initialEffect: TimedEffect?,
        transitionVideoRecord: VideoRecordRange?,
    ): EffectPlaybackParams? {
        // Nothing is previewed when no range can be built at this position; the null tells
        // playEffectInternal(effect, initialEffect) to post an error.
        val playbackParams = timelineManager.createPlayRangeParams(
            effect = effect,
            playerPositionMs = startPositionMs,
            transitionVideoRecord = transitionVideoRecord,
            editableEffect = initialEffect,
        ) ?: return null

        effectsManager.playEffect(effect, playbackParams, preferredVideoSize, initialEffect)

        return playbackParams
    }

    /**
     * Posts the voice effect handling to the main thread.
     */
    private fun pushVoiceOver(voiceEffect: EditorMusicEffect) {
        viewModelScope.launch(Dispatchers.Main) {
            pushVoiceOverCoroutine(voiceEffect)
        }
    }

    /**
     * Every recorded edit goes through here, so the undo and redo buttons are refreshed after each
     * change.
     */
    internal fun pushUndo(action: UndoRedoManager.Action) {
        SdkLogger.debugInternal("VEV2VM", "Push to undo: $action")
        undoRedoManager.add(action)
        notifyUndoRedo()
    }


    /**
     * Copies the manager's current state into _undoRedoStateData with value, so it must run on the
     * main thread.
     */
    private fun notifyUndoRedo() {
        SdkLogger.debugInternal("VEV2VM", "Notify undo redo = ${undoRedoManager.debugPretty()}")
        _undoRedoStateData.value = undoRedoManager.state
    }

    /**
     * Dispatches to Dispatchers.Main, so the snapshot and onSuccess run after the calling undo or
     * redo lambda has returned and after any code that follows this call inside it.
     */
    internal fun handleUndoRedoSnapshotCommand(
        snapshot: UndoRedoManager.Snapshot,
        undo: Boolean,
        onSuccess: () -> Unit = { /* nop */ },
    ) {
        viewModelScope.launch(Dispatchers.Main) {
            applyUndoRedoSnapshot(snapshot, undo, onSuccess)
        }
    }

    /**
     * Starts handling of the [track] at [playerPositionMs].
     */
    private fun handleTrackInternal(track: TrackData, playerPositionMs: Long, replace: Boolean) {
        // Runs on viewModelScope, so track handling finishes after this call returns.
        viewModelScope.launch {
            runHandleTrackInternal(playerPositionMs, replace, track)
        }
    }
    /**
     * The download runs as a coroutine on viewModelScope without waiting.
     */
    fun downloadEffect(checkableEffect: CheckableEffect) {
        viewModelScope.launch(EmptyCoroutineContext) {
            DownloadEffectJob(this@VideoEditorV2ViewModel, checkableEffect).run()
        }
    }

    // Screen states the editor can switch between
    sealed class ViewState {

        /**
         * Single-instance states compare by identity; the data-class states compare by their
         * fields, which setViewState relies on to skip unchanged states.
         */
        object AddCaptions : ViewState() {
            override fun toString() = "AddCaptions"
        }

        /**
         * startPositionMs is the cursor when the tool opened; obtainStartEffectPosition places a
         * new effect there.
         */
        data class AddColor(val startPositionMs: Long) : ViewState() {
            override fun toString() = "AddColor(startPositionMs = $startPositionMs)"
        }

        data class AddMask(val startPositionMs: Long) : ViewState() {
            override fun toString() = "AddMask(startPositionMs = $startPositionMs)"
        }

        object AddSticker : ViewState() {
            override fun toString() = "AddSticker"
        }

        object AddText : ViewState() {
            override fun toString() = "AddText"
        }

        /**
         * data is the junction being edited; playEffectInternal writes the previewed URI into it,
         * and applyEffect copies it into the undo snapshot.
         */
        data class AddTransition(
            val playerPositionMs: Long,
            val data: TransitionData
        ) : ViewState() {
            override fun toString() = "AddTransition(playerPositionMs = $playerPositionMs ms, data = $data)"
        }

        data class AddVisual(val startPositionMs: Long) : ViewState() {
            override fun toString() = "AddVisual(startPositionMs = $startPositionMs)"
        }

        object Default : ViewState() {
            override fun toString() = "Default"
        }

        /**
         * toString omits the fields; adjustEffect defaults to false because no call in this class
         * sets it.
         */
        data class EditAudio(
            val adjustEffect: Boolean = false,
            val effect: EditorMusicEffect?,
            val actions: List<MusicAction>
        ) : ViewState() {
            override fun toString() = "EditAudio"
        }

        object EditCaptions : ViewState() {
            override fun toString() = "EditCaptions"
        }

        /**
         * replace is true only when opened by a Replace action in loadCheckableEffects.
         */
        data class EditColor(
            val effect: TimedEffect?,
            val replace: Boolean = false
        ) : ViewState() {
            override fun toString() = "EditColor(replace=$replace, ${effect?.debugPretty()})"
        }

        data class EditMask(
            val effect: TimedEffect?,
            val replace: Boolean = false
        ) : ViewState() {
            override fun toString() = "EditMask(replace=$replace, ${effect?.debugPretty()})"
        }

        object EditPixelation : ViewState() {
            override fun toString() = "EditPixelation"
        }

        /**
         * Has no toString override, so the data-class default is used; the text is null unless an
         * edit was prepared.
         */
        data class EditText(
            val textToEdit: TextEffectRepository.TextToEdit? = null
        ) : ViewState()

        object EditVideoRanges : ViewState() {
            override fun toString() = "EditVideoRanges"
        }

        data class EditVisual(
            val effect: TimedEffect?,
            val replace: Boolean = false
        ) : ViewState() {
            override fun toString() = "EditVisual(replace=$replace, ${effect?.debugPretty()})"
        }

        /**
         * Carries the voice action list that the screen shows.
         */
        data class EditVoice(val actions: List<MusicAction>) : ViewState() {
            override fun toString() = "EditVoice"
        }

        object EditVolume : ViewState() {
            override fun toString() = "EditVolume"
        }

        /**
         * Entered before recording starts; handleEffectBack checks for it to run the back job.
         */
        object RecordVoice : ViewState() {
            override fun toString() = "RecordVoice"
        }
    }
}
