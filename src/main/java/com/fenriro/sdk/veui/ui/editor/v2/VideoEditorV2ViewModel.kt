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

/**
 * View model for the second version of the video editor. Nearly all of its state is held in
 * lateinit fields, so none of it can be read until it has been assigned.
 */
class VideoEditorV2ViewModel : EditorBaseViewModel() {

    private companion object {
        private const val TAG = "VEV2VM"
    }

    /**
     * Null until a music-effects collection job is assigned. A nullable Job can be cancelled with
     * ?.cancel() without first checking whether one was ever started.
     */
    private var musicEffectsCollectorJob: Job? = null
    /**
     * Timeline position in milliseconds, starting at 0, the start of the timeline.
     */
    private var timelinePositionMs = 0L

    /**
     * Reading any lateinit property below before it is assigned throws
     * UninitializedPropertyAccessException. Every one of them must be set before its first use.
     */
    private lateinit var context: Context
    private lateinit var mediaResolutionProvider: MediaResolutionProvider
    private lateinit var mediaSizeResolver: MediaSizeResolver
    private lateinit var editorConfig: EditorConfig
    private lateinit var thumbAspectProvider: ThumbAspectProvider
    private lateinit var aspectsProvider: AspectsProvider
    /**
     * Internal rather than private, so other code in the same module can reach this helper
     * directly.
     */
    internal lateinit var videoPlayerHelper: VideoPlayerStateHelper
    private lateinit var mediaContentProvider: ContentFeatureProvider<List<Uri>, Fragment>
    private lateinit var exportHelper: ExportHelper
    internal lateinit var thumbsHelper: ThumbsHelper
    internal lateinit var timelineManager: TimelineManager
    private lateinit var musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>
    private lateinit var trackDataValidator: TrackDataValidator
    internal lateinit var captionsProcess: CaptionsProcess
    private lateinit var sessionHelper: EditorSessionHelper
    internal lateinit var voiceRecorderHelper: VoiceRecorderHelper
    private lateinit var advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider
    private lateinit var extraBundle: Bundle
    internal lateinit var effectsManager: EditorV2EffectsManager
    private lateinit var undoRedoManager: UndoRedoManager
    private lateinit var captionsRepository: CaptionsEffectsRepository
    private lateinit var sessionProvider: EditorSessionProvider
    private lateinit var backDialogProvider: PopUpDialogProvider
    private lateinit var confirmationDialogProvider: ConfirmationDialogProvider
    /**
     * The star projection means only the Lazy wrapper is typed here. Its value reads back as Any?,
     * and a caller must cast it to use it.
     */
    private lateinit var license: Lazy<*>
    private lateinit var playerPlayingData: LiveData<Boolean>
    internal lateinit var unavailableAtPositionEvent: Event<Int>
    private lateinit var noFreeClipFiltersEvent: Event<Int>
    private lateinit var noFreeClipMasksEvent: Event<Int>
    /**
     * Internal and mutable, so code in the same module can post add-effect errors through it as
     * well as this class.
     */
    internal lateinit var _addEffectErrorData: MutableLiveData<Event<Int>>

    private lateinit var timelineDurationFormatter: DurationFormatter
    private lateinit var selectedEffectData: LiveData<TimedEffect>
    private lateinit var effectTypeList: MutableLiveData<List<CheckableData<EffectType>>>
    private lateinit var availableActions: List<EffectType>
    private lateinit var viewState: MutableLiveData<ViewState>
    private lateinit var durationStatusData: MutableLiveData<DurationStatus>
    private lateinit var nextActionData: LiveData<Event<EditorNextAction>>
    private lateinit var captionsValidationResultEvent: MutableLiveData<Event<CaptionProcessingValidationType>>
    /**
     * Keyed by ParcelUuid, so each id maps to exactly one list of thumbnail bitmaps. A later
     * emission for the same id carries a whole new map rather than an appended list.
     */
    private lateinit var timelineThumbBitmapData: MutableSharedFlow<Map<ParcelUuid, List<Bitmap>>>
    private lateinit var checkableListEffectData: MutableLiveData<CheckableEffectsBundle>
    /**
     * Timeline duration in milliseconds. It stays 0 until assigned, so any ratio taken against it
     * must treat 0 as an empty timeline.
     */
    private var timelineDurationMs = 0L
    private lateinit var nextActionErrors: LiveData<Event<String>>
    private lateinit var errorMessageData: MutableLiveData<Event<String>>
    private lateinit var screenViewportData: LiveData<VideoPlayerStateHelper.PlayerViewPortParams>
    private lateinit var textColorList: LiveData<List<CheckableData<Int>>>
    private lateinit var textTypefacesList: LiveData<List<CheckableData<TextOnVideoTypeface>>>
    private lateinit var currentEditorTextViewState: LiveData<TextEffectRepository.TextStyle>
    /**
     * Same star-projected Lazy as the license field, so its value also needs a cast before use.
     */
    private lateinit var preferredVideoSize: Lazy<*>
    private lateinit var timelineThumbParams: LiveData<Event<ThumbCollectorThread.ResultVideoThumbsMeta>>
    private lateinit var selectedVideoData: MutableLiveData<VideoRecordRange>
    private lateinit var playerPositionData: LiveData<Long>
    private lateinit var voiceRecordingStatusData: LiveData<Boolean>
    private lateinit var contentData: MediatorLiveData<EditorV2EffectsContent>
    private lateinit var videoPlaylistData: MediatorLiveData<VideoPlaylist>
    private lateinit var _undoRedoStateData: MutableLiveData<UndoRedoManager.State>
    private lateinit var canAddNewSources: LiveData<Boolean>
    private lateinit var effectsTypeActionList: MediatorLiveData<List<EditEffectAction>>
    private lateinit var stickerActionList: MediatorLiveData<List<StickerEffectAction>>
    private lateinit var pixelationActionList: MediatorLiveData<List<PixelationEffectAction>>
    private lateinit var captionActionList: MediatorLiveData<List<CaptionAction>>
    private lateinit var textActionList: MediatorLiveData<List<TextEffectAction>>
    private lateinit var trimmerActionList: MediatorLiveData<List<TrimmerAction>>
    /**
     * Internal, unlike voiceActions below, so the audio action list can be reached from the same
     * module.
     */
    internal lateinit var audioActions: List<MusicAction>
    private lateinit var voiceActions: List<MusicAction>
    private lateinit var v2Extras: Bundle
    /**
     * Null until a listener is set. It receives the transition together with its enabled flag.
     */
    private var onTransitionEnabledCallback: ((TransitionData, Boolean) -> Unit)? = null

    /**
     * Null until set, so code that calls it must allow for it being absent.
     */
    private var onSplitUnavailable: (() -> Unit)? = null

    /**
     * A MutableStateFlow always holds a current value, so collectors get the latest waiting state
     * as soon as they subscribe.
     */
    private lateinit var _waitingState: MutableStateFlow<EditorViewModel.WaitingState>
    private lateinit var _dragDropVideoData: MutableLiveData<VideoDragDropV2BottomSheet.Data>

    /**
     * Starts false. It is a plain var with no synchronization, so it is meant to be read and
     * written from a single thread.
     */
    internal var inReplaceState = false
}
