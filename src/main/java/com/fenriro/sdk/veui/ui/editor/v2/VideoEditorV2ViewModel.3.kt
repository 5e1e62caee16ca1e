package com.fenriro.sdk.veui.ui.editor.v2

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.util.Size
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.license.License
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.PopUpDialogProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.ids
import com.fenriro.sdk.ve.effects.CheckableEffectsBundle
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.EditorNextAction
import com.fenriro.sdk.veui.data.VideoPlaylist
import com.fenriro.sdk.veui.data.emptyVideoPlaylist
import com.fenriro.sdk.veui.data.captions.CaptionProcessingValidationType
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.domain.DurationStatus
import com.fenriro.sdk.veui.domain.EditorV2EffectsContent
import com.fenriro.sdk.veui.domain.TextEffectRepository
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.ui.EditEffectAction
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.editing.CaptionAction
import com.fenriro.sdk.veui.ui.editing.EffectType
import com.fenriro.sdk.veui.ui.editing.ExportHelper
import com.fenriro.sdk.veui.ui.editing.PixelationEffectAction
import com.fenriro.sdk.veui.ui.editing.StickerEffectAction
import com.fenriro.sdk.veui.ui.editing.TextEffectAction
import com.fenriro.sdk.veui.ui.editing.TimelineManager
import com.fenriro.sdk.veui.ui.editing.TrimmerAction
import com.fenriro.sdk.veui.ui.editing.VideoPlayerStateHelper
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import java.util.Collections
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.inject

class VideoEditorV2ViewModel(
    val confirmationDialogProvider: ConfirmationDialogProvider,
    val editorConfig: EditorConfig,
    val timelineDurationFormatter: DurationFormatter,
    private val videoPlayerHelper: VideoPlayerStateHelper,
    internal val mediaContentProvider: ContentFeatureProvider<List<Uri>, Fragment>,
    private val exportHelper: ExportHelper,
    private val timelineManager: TimelineManager,
    internal val musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>,
    val trackDataValidator: TrackDataValidator,
    val backDialogProvider: PopUpDialogProvider,
) : EditorBaseViewModel() {

    companion object {
        private const val TAG = "VEV2VM"
    }

    /**
     * Kept in step with the playlist's seek position each time videoPlaylistData emits.
     */
    var timelinePositionMs: Long = 0

    val playerPlayingData: LiveData<Boolean>

    private val _addEffectErrorData = MutableLiveData<Event<Int>>()
    val addEffectErrorData: LiveData<Event<Int>>
        get() = _addEffectErrorData

    val viewState = MutableLiveData<ViewState>()

    val viewStateValue: ViewState?
        get() = viewState.value

    private val license: License by inject()

    val effectTypeList = MutableLiveData<List<CheckableData<EffectType>>>()

    val durationStatusData = MutableLiveData<DurationStatus>()

    val nextActionData: LiveData<Event<EditorNextAction>>

    val captionsValidationResultEvent = MutableLiveData<Event<CaptionProcessingValidationType>>()

    val timelineThumbBitmapData = MutableSharedFlow<Map<ParcelUuid, List<Bitmap>>>()

    val checkableListEffectData = MutableLiveData<CheckableEffectsBundle>()

    val nextActionErrors: LiveData<Event<String>>

    val errorMessageData = MutableLiveData<Event<String>>()

    val screenViewportData: LiveData<VideoPlayerStateHelper.PlayerViewPortParams>

    val selectedEffectData: LiveData<TimedEffect>

    private val selectedEffectValue: TimedEffect?
        get() = selectedEffectData.value

    val textColorList: LiveData<List<CheckableData<Int>>>

    val textTypefacesList: LiveData<List<CheckableData<TextOnVideoTypeface>>>

    val currentEditorTextViewState: LiveData<TextEffectRepository.TextStyle>

    val preferredVideoSize: Size by inject()

    val timelineThumbParams: LiveData<Event<ThumbCollectorThread.ResultVideoThumbsMeta>>

    val selectedVideoData = MutableLiveData<VideoRecordRange>()

    val playerPositionData: LiveData<Long>

    /**
     * Read straight from the player's position flow, so it can differ from timelinePositionMs.
     */
    val playerPositionMs: Long
        get() = videoPlayerHelper.positionFlow.value

    val voiceRecordingStatusData: LiveData<Boolean>

    val contentData = MediatorLiveData<EditorV2EffectsContent>()

    val videoPlaylistData =
        MediatorLiveData<VideoPlaylist>().apply {
            fun onVideoChanged(playlist: VideoPlaylist) {
                SdkLogger.debugInternal(TAG, "Video playlist changed")
                // The seek position is narrowed to Int for the player; values above Int.MAX_VALUE
                // milliseconds would wrap.
                videoPlayerHelper.setVideoRanges(playlist.videos, playlist.seekPositionMs.toInt())
                timelinePositionMs = playlist.seekPositionMs
            }

            // Each emission first pushes the ranges and seek position to the player, then updates
            // timelinePositionMs. handleVideoPlaylistChanged runs only when a playlist was already
            // set and the new one is not emptyVideoPlaylist, so the first emission and a clearing
            // to empty skip it.
            addSource(videoPlayerHelper.videoPlaylistData) { playlist ->
                onVideoChanged(playlist)
                // An already set playlist was replaced by a non-empty one
                if (this.value != null && playlist != emptyVideoPlaylist) {
                    handleVideoPlaylistChanged(playlist)
                }
                // value is assigned last, so within handleVideoPlaylistChanged this.value still
                // holds the previous playlist.
                this.value = playlist
            }
        }

    private val _undoRedoStateData = MutableLiveData(UndoRedoManager.State())
    val undoRedoStateData: LiveData<UndoRedoManager.State>
        get() = _undoRedoStateData

    val canAddNewSources: LiveData<Boolean> = videoPlayerHelper.canAddNewSources

    val effectsTypeActionList = MediatorLiveData<List<EditEffectAction>>()

    val stickerActionList = MediatorLiveData<List<StickerEffectAction>>()

    val pixelationActionList = MediatorLiveData<List<PixelationEffectAction>>()

    val captionActionList = MediatorLiveData<List<CaptionAction>>()

    val textActionList = MediatorLiveData<List<TextEffectAction>>()

    val trimmerActionList = MediatorLiveData<List<TrimmerAction>>()

    val isDraftsMode: Boolean
        get() = exportHelper.isDraftsMode

    private val timelineVideoRecordRanges: List<VideoRecordRange>
        get() = timelineManager.videoRecords

    private val selectedAudioTrack: EditorMusicEffect?
        get() = selectedEffectValue as? EditorMusicEffect

    /**
     * Defaults to a no-op; the owner assigns it to react when a split cannot be performed.
     */
    internal var onSplitUnavailable: () -> Unit = { }
    /**
     * Defaults to a no-op taking the transition and its enabled flag.
     */
    internal var onTransitionEnabledCallback: (TransitionData, Boolean) -> Unit = { _, _ -> }

    private val _waitingState = MutableStateFlow<EditorViewModel.WaitingState?>(null)
    val waitingState: StateFlow<EditorViewModel.WaitingState?>
        get() = _waitingState.asStateFlow()

    private val _dragDropVideoData = MutableLiveData<VideoDragDropV2BottomSheet.Data>()
    val dragDropVideoData: LiveData<VideoDragDropV2BottomSheet.Data>
        get() = _dragDropVideoData

    /**
     * Builds the reorder sheet's data from the current playlist, pausing playback and resetting
     * the view state first. The initial selection is the index of the first video whose mediaId
     * matches, or -1 when none matches or the playlist is empty.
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
     * Swaps two entries in the sheet's working list only; the timeline is untouched until
     * handleApplySwapVideo. An index outside the list makes Collections.swap throw, including when
     * no sheet data exists and the list is empty.
     */
    fun swapVideo(oldIndex: Int, newIndex: Int) {
        SdkLogger.debugInternal(TAG, "Swap video $oldIndex -> $newIndex")
        val list = dragDropVideoData.value?.items?.toMutableList() ?: mutableListOf()
        Collections.swap(list, newIndex, oldIndex)
        // The selection index is dropped to null after a swap, so a later emission does not
        // re-select the original position.
        _dragDropVideoData.value = VideoDragDropV2BottomSheet.Data(list, null)
    }

    /**
     * Allows at most one selected item: every item is rebuilt with selected = false except the one
     * at index, and only when selected is true. Passing false clears the whole selection.
     */
    fun handleVideoDragDropSelectionChanged(index: Int, selected: Boolean) {
        SdkLogger.debugInternal(TAG, "handleVideoDragDropSelectionChanged index = $index, selected = $selected")
        val list = dragDropVideoData.value?.items?.toMutableList() ?: mutableListOf()
        _dragDropVideoData.value = VideoDragDropV2BottomSheet.Data(
            list.mapIndexed { i, it ->
                it.copy(selected = i == index && selected)
            },
            null,
        )
    }

    /**
     * Commits the reordered list to the timeline. Nothing happens when apply is false or when the
     * order of ids is unchanged, so cancelling or an untouched sheet leaves no undo entry.
     */
    fun handleApplySwapVideo(apply: Boolean) {
        val videos = dragDropVideoData.value?.items.orEmpty().map { it.data }
        val timelineVideos = timelineVideoRecordRanges
        // Comparison is by ids in order, so a list with the same videos in the same sequence
        // counts as unchanged even if other fields differ.
        val changed = videos.ids() != timelineVideos.ids()
        SdkLogger.debugInternal(TAG, "handleApplySwapVideo apply = $apply, changed = $changed")
        if (apply && changed) {
            // The undo entry is pushed before replaceVideos, with the previous timeline order
            // captured as undoVideos and the new order as redoVideos, so undo restores the exact
            // order seen before this apply.
            pushUndo(
                UndoRedoManager.Action(
                    UndoRedoManager.Snapshot(
                        undoVideos = timelineVideos,
                        redoVideos = videos,
                    ),
                    { s -> replaceVideos(s.undoVideos) },
                    { s ->
                        replaceVideos(s.redoVideos)
                        // The redo lambda returns true after restoring the new order, while the
                        // undo lambda returns nothing.
                        true
                    },
                )
            )
            replaceVideos(videos)
        }
    }

}
