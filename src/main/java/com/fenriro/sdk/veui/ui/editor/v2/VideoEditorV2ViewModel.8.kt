package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ActionItem
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.VideoPlaylist
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.domain.DurationStatus
import com.fenriro.sdk.veui.domain.EditorV2EffectsManager
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.ui.EditEffectAction
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.editing.EffectType
import com.fenriro.sdk.veui.ui.editing.MusicAction
import com.fenriro.sdk.veui.ui.editing.PixelationEffectAction
import com.fenriro.sdk.veui.ui.editing.StickerEffectAction
import com.fenriro.sdk.veui.ui.editing.TextEffectAction
import com.fenriro.sdk.veui.ui.editing.TimelineManager
import com.fenriro.sdk.veui.ui.editing.TrimmerAction
import com.fenriro.sdk.veui.ui.editing.VideoPlayerStateHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val TAG = "VEV2VM"

class VideoEditorV2ViewModel: EditorBaseViewModel() {

    fun playEffectInternal(
        effect: Effect,
        initialEffect: TimedEffect?
    ) {
        // Only in the AddTransition state is the transition data updated with the new effect URI;
        // in every other state the data is null and no transition clip is looked up.
        val params = when (val state = getViewStateValue()) {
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
                editableEffect = initialEffect,
                transitionVideoRecord = timelineManager.findTransitionVideoRecord(data)
            )
        }
        // A null result means the effect could not be placed. The error chosen then depends on the
        // effect type id, so clip filters and masks get their own messages.
        if (params != null) {
            videoPlayerHelper.playRange(
                params.startPlaybackPositionMs,
                params.endPlaybackPositionMs
            )
        } else {
            // Effect type ids: 1000 are clip filters, 1001 are clip masks
            val liveData = when (effect.typeId) {
                1000 -> noFreeClipFiltersEvent
                1001 -> noFreeClipMasksEvent
                else -> unavailableAtPositionEvent
            }
            _addEffectErrorData.postValue(liveData)
        }
    }

    fun handleEffectAction(action: ActionItem) {
        SdkLogger.debug(TAG, "handleEffectAction = $action")
        // Volume edits keep playback running so the change can be heard; every other action pauses
        // first.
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

        // Replace mode skips the free-slot check because it swaps an existing effect instead of
        // adding a new one.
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
        if (null == editAction) {
            when (type) {
                EffectType.MASKS -> viewState.postValue(ViewState.AddMask(timelinePositionMs))
                EffectType.COLORS -> viewState.postValue(ViewState.AddColor(timelinePositionMs))
                EffectType.VISUAL -> viewState.postValue(ViewState.AddVisual(timelinePositionMs))
                EffectType.TRANSITIONS -> {
                    if (null == transitionData) {
                        SdkLogger.warning(TAG, "Cannot change state: no transition data")
                    } else {
                        val range = transitionData.findWindowRange(getTimelineVideoRecordRanges())
                        // A transition is preselected only when it has a real URI and its window
                        // range could be found in the current clip ranges; otherwise the state
                        // still changes without a selection.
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
            // Starting a new color, visual or mask from an edit action clears the current
            // selection so loading does not act on the previously selected effect.
            effectsManager.selectEffect(null)
        }

        // Replace states keep the selected effect and flag replaceMode; non-replace actions leave
        // the view state as set above.
        if (editAction?.replaceMode == true) {
            when (editAction) {
                is EditEffectAction.ReplaceVisual -> setViewState(
                    ViewState.EditVisual(getSelectedEffectValue(), replaceMode = true)
                )
                is EditEffectAction.ReplaceColor -> setViewState(
                    ViewState.EditColor(getSelectedEffectValue(), replaceMode = true)
                )
                is EditEffectAction.ReplaceMask -> setViewState(
                    ViewState.EditMask(getSelectedEffectValue(), replaceMode = true)
                )
                else -> {}
            }
        }

        effectsManager.loadByType(type, replaceMode)
    }

    fun handleEffectBack() {
        SdkLogger.debugInternal(TAG, "handleEffectBack")

        // Leaving the voice recording state needs extra cleanup on the main thread; the view state
        // is reset right away without waiting for it.
        if (getViewStateValue() == ViewState.RecordVoice) {
            viewModelScope.launch(Dispatchers.Main, block = launchEffectBackCoroutine())
        }
        resetViewState()
    }

    private fun deleteSelectedVideo() {
        SdkLogger.debugInternal(TAG, "deleteSelectedVideo")
        // A timeline with only one clip left cannot lose it; the user gets a warning and no undo
        // entry is pushed.
        if (getTimelineVideoRecordRanges().size == 1) {
            val newErrorMessage = context.getString(R.string.warning_last_video_delete)
            errorMessageData.postValue(Event(newErrorMessage))
            return
        }

        val redoAction: (UndoRedoManager.Snapshot) -> Boolean = { s ->
            val video = s.selectedVideo
            if (null == video) {
                SdkLogger.warning(TAG, "Cannot redo deleted video: no video")
            } else {
                // The transition attached to either side of the deleted clip is passed along so
                // the timeline manager can handle it together with the clip.
                val transition = videoPlaylistData.value?.transitions?.firstOrNull { it.leftVideoRecordId == video.mediaId ||
                        it.rightVideoRecordId == video.mediaId }
                val position = s.playerPositionMs
                if (null == position) {
                    SdkLogger.warning(TAG, "Cannot redo deleted video: unknown position!")
                } else {
                    // The position is stored as Long but the timeline manager takes an Int, so
                    // values past Int.MAX_VALUE milliseconds would wrap.
                    timelineManager.deleteVideo(listOf(video), position.toInt(), transition)
                    updateMediaVolume(emptyList(), getTimelineVideoRecordRanges())
                    invalidateTimelineThumbnails()
                    notifyDurationChanges()
                }
                resetViewState()
            }
            video != null && s.playerPositionMs != null
        }
        val undoAction: (UndoRedoManager.Snapshot) -> Unit = undoAction@{ s ->
            val previous = getTimelineVideoRecordRanges()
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

        // The snapshot captures the index, position and caption effects before deletion; undo
        // reinserts the clip at that index and restores these captions. The index is null when the
        // selected clip is not on the timeline.
        val snapshot = UndoRedoManager.Snapshot(
            selectedVideo = video,
            selectedVideoIndex = getTimelineVideoRecordRanges()
                .indexOfFirst { it.mediaId == video?.mediaId }
                .takeIf { it >= 0 },
            playerPositionMs = timelinePositionMs,
            undoCaptionEffects = effectsManager.captionEffects
        )
        pushUndo(UndoRedoManager.Action(snapshot, undoAction, redoAction))
        // The undo action is pushed before redoAction runs, so the deletion is recorded even if
        // the redo lambda only logs a warning and returns false.
        redoAction(snapshot)
    }

    fun findStateForSelectedEffect(effect: TimedEffect?): ViewState {
        // Captions are checked first because a caption effect would otherwise fall into one of the
        // general effect branches below.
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
                        selectedEffect = effect,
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

    private fun onEditText() {
        SdkLogger.debug(TAG, "onEditText")
        val effect = getSelectedEffectValue() as? ObjectEffect.TextEffect ?: return
        // Only text effects can be edited here; any other selection or no selection makes this a
        // no-op.
        viewState.value = ViewState.EditText(effectsManager.prepareTextToEditByEffect(effect))
    }

    fun deleteSelectedEffect(canUndo: Boolean) {
        // inReplaceState is passed so that removal during a replace is handled differently by the
        // effects manager.
        val effect = effectsManager.removeSelectedEffect(inReplaceState, skipFrameUpdate = false)
        SdkLogger.debugInternal(TAG, "Delete selected effect can undo = $canUndo, $effect")
        // An undo entry is pushed only when something was removed and the caller asked for undo;
        // the view state is reset either way.
        if (null != effect && canUndo) {
            val model = this
            pushUndo(
                UndoRedoManager.Action(
                    UndoRedoManager.Snapshot(effect),
                    undoAction = {
                        model.handleUndoRedoSnapshotCommand(it, true) {
                            // Undo restores the effect and reopens the editor that matches its
                            // type; redo removes it again and returns to the default state.
                            model.setViewState(model.findStateForSelectedEffect(effect))
                        }
                    },
                    redoAction = {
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

    private fun notifyDurationChanges() {
        val duration = timelineManager.calculateTotalDuration()
        // Both limits are inclusive. For example, with a minimum of 3000 ms, a total of exactly
        // 3000 ms counts as valid.
        val valid = duration >= editorConfig.minTotalVideoDurationMs &&
                duration <= editorConfig.maxTotalVideoDurationMs

        SdkLogger.debug(TAG, "notifyDurationChanges = $duration, valid = $valid")
        // Assigned directly rather than posted, so this must run on the main thread; it is reached
        // from undo/redo and deletion paths on that thread.
        durationStatusData.value = DurationStatus(duration, valid)
    }

    lateinit var videoPlayerHelper: VideoPlayerStateHelper
        private set

    private lateinit var context: Context
    private lateinit var editorConfig: EditorConfig

    var timelinePositionMs = 0L
        private set
    var inReplaceState = false
        private set

    lateinit var timelineManager: TimelineManager
        private set

    lateinit var effectsManager: EditorV2EffectsManager
        private set

    lateinit var unavailableAtPositionEvent: Event<Int>
        private set

    private lateinit var noFreeClipFiltersEvent: Event<Int>
    private lateinit var noFreeClipMasksEvent: Event<Int>

    private lateinit var _addEffectErrorData: MutableLiveData<Event<Int>>

    lateinit var audioActions: List<MusicAction>
        private set

    private lateinit var voiceActions: List<MusicAction>

    private lateinit var viewState: MutableLiveData<ViewState>
    private lateinit var selectedVideoData: MutableLiveData<VideoRecordRange>
    private lateinit var videoPlaylistData: MediatorLiveData<VideoPlaylist>
    private lateinit var durationStatusData: MutableLiveData<DurationStatus>
    private lateinit var errorMessageData: MutableLiveData<Event<String>>
}
