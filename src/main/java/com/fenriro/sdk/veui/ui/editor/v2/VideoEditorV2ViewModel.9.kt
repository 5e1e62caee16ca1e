package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDurationBeforeRange
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.data.captions.CaptionProcessingValidationType
import com.fenriro.sdk.veui.data.captions.CaptionsProcess
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.AdvancedAudioVolumeParamsProvider
import com.fenriro.sdk.veui.domain.EditorV2EffectsManager
import com.fenriro.sdk.veui.domain.EffectPlaybackParams
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.editing.EditorV2Processor
import com.fenriro.sdk.veui.ui.editing.ThumbsHelper
import com.fenriro.sdk.veui.ui.editing.TimelineManager
import com.fenriro.sdk.veui.ui.editing.VideoPlayerStateHelper
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class VideoEditorV2ViewModel : EditorBaseViewModel() {

    internal lateinit var videoPlayerHelper: VideoPlayerStateHelper
    internal lateinit var thumbsHelper: ThumbsHelper
    internal lateinit var timelineManager: TimelineManager
    internal lateinit var captionsProcess: CaptionsProcess
    private lateinit var sessionHelper: EditorSessionHelper
    private lateinit var advancedAudioVolumeParamsProvider: AdvancedAudioVolumeParamsProvider
    internal lateinit var effectsManager: EditorV2EffectsManager
    private lateinit var undoRedoManager: UndoRedoManager
    private lateinit var context: Context

    private lateinit var selectedVideoData: MutableLiveData<VideoRecordRange?>

    private lateinit var _undoRedoStateData: MutableLiveData<UndoRedoManager.State>

    private lateinit var viewState: MutableLiveData<ViewState>
    private lateinit var captionsValidationResultEvent: MutableLiveData<Event<CaptionProcessingValidationType>>

    private var timelineDurationMs: Long = 0
    private var timelinePositionMs: Long = 0

    private lateinit var onSplitUnavailable: () -> Unit

    internal fun setViewState(newState: ViewState, immediately: Boolean = true) {
        // Any checkable effect type is cleared on every call, even when the requested state equals
        // the current one and no new value is published.
        handleCheckableEffectType(null)
        if (viewState.value != newState) {
            // Assigning value works only on the main thread and is seen by observers at once;
            // postValue may be called from any thread and takes effect later, and several posts
            // before delivery keep only the last.
            if (immediately) viewState.value = newState else viewState.postValue(newState)
        }
    }

    private fun selectVideo(video: VideoRecordRange?) {
        SdkLogger.debugInternal("VEV2VM", "Select video = $video")
        selectedVideoData.value = video
    }

    private fun splitSelectedVideo() {
        val selectedVideo = selectedVideoData.value
        SdkLogger.debugInternal("VEV2VM", "splitSelectedVideo = $selectedVideo")
        if (selectedVideo == null) {
            SdkLogger.warning("VEV2VM", "Cannot split video: not selected!")
            onSplitUnavailable()
            return
        }
        fun undo(state: UndoRedoManager.Snapshot) {
            val videoToUndo = state.selectedVideo
            if (videoToUndo != null) {
                val splittedVideoIndex = timelineManager.videoRecords.indexOfFirst {
                    it.mediaId == videoToUndo.mediaId
                }
                // Undo removes the record just before the one sharing the pre-split selection's
                // mediaId, then restores that selection's range. If that record is first, the
                // index is negative and nothing changes.
                val firstVideoIndex = splittedVideoIndex - 1
                if (firstVideoIndex < 0 || firstVideoIndex >= timelineManager.videoRecords.size) {
                    SdkLogger.warning("VEV2VM", "Cannot undo splitted video: unknown index")
                } else if (state.playerPositionMs == null) {
                    SdkLogger.warning("VEV2VM", "Cannot undo splitted video: unknown position")
                } else {
                    timelineManager.deleteVideo(
                        listOf(timelineManager.videoRecords[firstVideoIndex]),
                        state.playerPositionMs!!.toInt(),
                        doOnDeleted = null,
                        allowRemoveSource = false,
                    )
                    // The restored record replaces the current one with the same mediaId, so its
                    // range grows back to its pre-split length.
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
            // Redo first trims the original back to its post-split range, then inserts the split
            // part at the stored index, so the index refers to the list after trimming.
            timelineManager.updateVideo(originalVideo)
            timelineManager.addVideoList(videoIndex, listOf(splittedVideo))
            selectVideo(splittedVideo)
            pauseVideo()
            notifyDurationChanges()
            invalidateTimelineThumbnails()
            return true
        }
        // The split point is the current timeline position, so the selected record is cut exactly
        // where the playhead is.
        val splittedVideo = timelineManager.splitVideo(timelinePositionMs, selectedVideo)
        if (splittedVideo == null) {
            SdkLogger.warning("VEV2VM", "Could not split video!")
            onSplitUnavailable()
            return
        }
        val splittedVideoIndex = timelineManager.videoRecords.indexOfFirst {
            it.mediaId == splittedVideo.mediaId
        }
        val originalVideo = timelineManager.videoRecords.find { it.mediaId == selectedVideo.mediaId }
        // If either record cannot be located after a successful split, the split stays on the
        // timeline but no undo entry is recorded for it.
        if (splittedVideoIndex < 0 || originalVideo == null) {
            SdkLogger.warning("VEV2VM", "Cannot add split action to undo/redo: invalid index or unknown video!")
            return
        }
        selectVideo(splittedVideo)
        pauseVideo()
        notifyDurationChanges()
        invalidateTimelineThumbnails()
        // The snapshot keeps the caption effects as they were at the moment of the split, together
        // with the playhead position that undo later uses when deleting.
        pushUndo(
            UndoRedoManager.Action(
                state = UndoRedoManager.Snapshot(
                    undoVideos = listOf(splittedVideo),
                    redoVideos = listOf(originalVideo),
                    selectedVideo = selectedVideo,
                    selectedVideoIndex = splittedVideoIndex,
                    playerPositionMs = timelinePositionMs,
                    captionEffects = effectsManager.captionEffects,
                ),
                undo = ::undo,
                redo = ::redo,
            ),
        )
    }

    private fun onAddText() {
        SdkLogger.debug("VEV2VM", "onAddText")
        effectsManager.resetTextEffect()
        viewState.value = ViewState.EditText(effectsManager.newTextToEdit)
    }

    /**
     * Handles player position values
     */
    internal fun handlePlayerPosition(positionMs: Long) {
        selectedVideoData.value?.let {
            val selectedPosition = calculateDurationBeforeRange(
                getTimelineVideoRecordRanges(),
                it.mediaId,
            )

            // Playback duration is used rather than source duration, so the end accounts for the
            // record's trimmed or retimed length.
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

    private fun invalidateTimelineThumbnails() {
        SdkLogger.debugInternal("VEV2VM", "invalidateTimelineThumbnails")
        thumbsHelper.updateByVideoPosition(
            getTimelineVideoRecordRanges(),
            getPlayerPositionMs(),
        )
    }

    private fun getCaptionsValidationResult(videos: List<VideoRecordRange>): CaptionProcessingValidationType {
        return captionsProcess.captionsProcessor.getValidationResult(videos, sameLanguageCount = true)
    }

    /**
     * This method checks if captions processing is supported and launches its preparation if it is,
     * else sends result to captionsValidationResultEvent
     *
     * @param videos list of recorded videos
     * @return true if captions processing is supported
     */
    private fun prepareCaptionsProcessingInternal(videos: List<VideoRecordRange>): Boolean {
        val validationResult = getCaptionsValidationResult(videos)
        // Processing needs all three: a validation result of AVAILABLE, closed-caption support,
        // and no video with picture-in-picture applied.
        val isProcessingSupported = validationResult == CaptionProcessingValidationType.AVAILABLE && supportsClosedCaptions() && videos.none { it.pipApplied }
        SdkLogger.debug("CaptionsProcessor", "Supports captions processing = $isProcessingSupported")

        // Captions processing is disabled
        if (!isProcessingSupported) {
            // postValue lets this be reached from any thread. The raw validation result is sent
            // even when only the caption-support or picture-in-picture check failed.
            captionsValidationResultEvent.postValue(Event(validationResult))
            return isProcessingSupported
        }

        // Preparation runs asynchronously, so true means only that it was started, not that it
        // finished.
        viewModelScope.launch {
            prepareCaptionsProcessingCoroutine(videos)
        }

        return isProcessingSupported
    }

    internal fun clearPreviousCaptionsAudioAsync(): Deferred<Unit> = viewModelScope.async {
        effectsManager.clearLastCaptionsFiles()
    }

    /**
     * Returns a copy of the effect with a new creation timestamp, or null for other effect types.
     */
    private fun updateEffectWithNewTimestamp(effect: ObjectEffect): ObjectEffect? {
        // Only text, sticker and blur effects get a fresh creation time; any other object effect
        // yields null, and the caller must handle that.
        return when(effect) {
            is ObjectEffect.TextEffect -> effect.copy(createdAtTimestamp = System.currentTimeMillis())
            is ObjectEffect.StickerEffect -> effect.copy(createdAtTimestamp = System.currentTimeMillis())
            is ObjectEffect.BlurEffect -> effect.copy(createdAtTimestamp = System.currentTimeMillis())
            else -> null
        }
    }

    private fun updateMediaVolume(added: List<VideoRecordRange>, previous: List<VideoRecordRange>) {
        val newVolume = EditorV2Processor.calculateMediaVolume(
            addedVideoRanges = added,
            previousVideoRanges = previous,
            videoVolume = effectsManager.videoVolume,
            advancedAudioVolumeParamsProvider = advancedAudioVolumeParamsProvider,
        )
        SdkLogger.debugInternal("VEV2VM", "Update media volume = $newVolume")
        // A null volume means no change is needed; otherwise the player, the effects manager and
        // the session are all updated with the same value so they stay in agreement.
        newVolume?.let {
            videoPlayerHelper.setVideoVolume(newVolume)
            effectsManager.videoVolume = newVolume
            sessionHelper.setVideoVolume(newVolume)
        }
    }

    /**
     * Predicts start position of the effect depending on current view state
     */
    private fun obtainStartEffectPosition(initialEffect: TimedEffect?): Long {
        // An existing effect keeps its own start, whatever the view state is.
        initialEffect?.also { return it.startOnTimelineMs }
        // Transitions start at the player position stored in their state; other add states use
        // their own start, and any remaining state falls back to the timeline position.
        return when (val state = getViewStateValue()) {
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
    private fun playEffectInternal(
        effect: Effect,
        startPositionMs: Long,
        initialEffect: TimedEffect?,
        transitionVideoRecord: VideoRecordRange?,
    ): EffectPlaybackParams? {
        val playbackParams = timelineManager.createPlayRangeParams(
            effect = effect,
            startPositionMs = startPositionMs,
            transitionVideoRecord = transitionVideoRecord,
            timedEffect = initialEffect,
        ) ?: return null

        effectsManager.playEffect(effect, playbackParams, getPreferredVideoSize(), initialEffect)

        return playbackParams
    }

    private fun pushVoiceOver(voiceEffect: EditorMusicEffect) {
        // The voice-over is pushed on the main thread because it updates LiveData and player
        // state.
        viewModelScope.launch(Dispatchers.Main) {
            pushVoiceOverCoroutine(voiceEffect)
        }
    }

    internal fun pushUndo(action: UndoRedoManager.Action) {
        SdkLogger.debugInternal("VEV2VM", "Push to undo: $action")
        // Every new action goes through here, so the published undo/redo state always matches the
        // manager after an add.
        undoRedoManager.add(action)
        notifyUndoRedo()
    }


    private fun notifyUndoRedo() {
        SdkLogger.debugInternal("VEV2VM", "Notify undo redo = ${undoRedoManager.debugPretty()}")
        // Assigning value requires the main thread, so callers of pushUndo must be on it.
        _undoRedoStateData.value = undoRedoManager.state
    }

    internal fun handleUndoRedoSnapshotCommand(
        snapshot: UndoRedoManager.Snapshot,
        undo: Boolean,
        onSuccess: () -> Unit = { /* nop */ },
    ) {
        // The snapshot is applied on the main thread; onSuccess is passed through and by default
        // does nothing.
        viewModelScope.launch(Dispatchers.Main) {
            handleUndoRedoSnapshotCoroutine(snapshot, undo, onSuccess)
        }
    }

    /**
     * Starts handling of the [track] at [playerPositionMs].
     */
    private fun handleTrackInternal(track: TrackData, playerPositionMs: Long, replace: Boolean) {
        // viewModelScope cancels this work when the view model is cleared, so an unfinished track
        // operation is dropped.
        viewModelScope.launch {
            handleTrackInternalCoroutine(track, playerPositionMs, replace)
        }
    }
}
