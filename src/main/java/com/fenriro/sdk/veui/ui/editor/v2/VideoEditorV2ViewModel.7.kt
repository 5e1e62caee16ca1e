package com.fenriro.sdk.veui.ui.editor.v2

import android.os.ParcelUuid
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.SimpleMusicTrackProvider
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.analytics.AnalyticsAddEffectType
import com.fenriro.sdk.veui.data.captions.CaptionProcessingValidationType
import com.fenriro.sdk.veui.domain.CaptionsEffectsRepository
import com.fenriro.sdk.veui.domain.DurationStatus
import com.fenriro.sdk.veui.domain.EditorV2EffectsManager
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.ext.copy
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.editing.EffectType
import com.fenriro.sdk.veui.ui.editing.TimelineManager
import com.fenriro.sdk.veui.ui.editing.VideoPlayerStateHelper
import com.fenriro.sdk.veui.ui.editing.VoiceRecorderHelper

class VideoEditorV2ViewModel(
    private val videoPlayerHelper: VideoPlayerStateHelper,
    private val timelineManager: TimelineManager,
    private val musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>,
    private val voiceRecorderHelper: VoiceRecorderHelper,
    private val effectsManager: EditorV2EffectsManager,
    private val captionsRepository: CaptionsEffectsRepository,
) : EditorBaseViewModel() {

    // Internal
    private val unavailableAtPositionEvent = Event(R.string.bnb_error_unavailable_at_position)
    private val _addEffectErrorData = MutableLiveData<Event<Int>>()
    private val viewState = MutableLiveData<ViewState>()
    private val durationStatusData = MutableLiveData<DurationStatus>()
    private val selectedVideoData = MutableLiveData<VideoRecordRange>()
    private var timelinePositionMs: Long = 0
    private val playerPositionData: LiveData<Long> = videoPlayerHelper.playerPositionData


    fun deleteSelectedCaption() {
        SdkLogger.debug(TAG, "deleteSelectedCaption")
        // Passing true here appears to mark a caption delete; the shown code does not say what the
        // flag does.
        deleteSelectedEffect(true)
        resetViewState()
    }

    fun deleteAllCaptions() {
        SdkLogger.debug(TAG, "deleteAllCaptions")
        // The same true flag is passed to removeAll, which appears to match it.
        captionsRepository.removeAll(true)
        resetViewState()
    }

    fun handleChangedTimelineEffect(effect: TimedEffect) {
        // The effect is copied before it is stored so the manager does not hold the caller's
        // instance. The undo entry keeps the old selected effect, copied before the update
        // replaces it.
        val newEffect = effect.copy()
        val oldEffect = getSelectedEffectValue()?.copy()
        SdkLogger.debugInternal(TAG, "handleChangedTimelineEffect = $effect")

        setViewState(findStateForSelectedEffect(newEffect))
        effectsManager.updateEffect(newEffect)

        pushUndo(
            UndoRedoManager.Action(
                snapshot = UndoRedoManager.Snapshot(
                    undoEffect = oldEffect,
                    redoEffect = effect,
                    restoreSelection = false
                ),
                undoAction = { s -> handleUndoRedoSnapshotCommand(s, true) },
                redoAction = { s ->
                    handleUndoRedoSnapshotCommand(s, false)
                    true
                }
            )
        )
    }

    fun handleBoardActionEffect(effect: ObjectEffect?) {
        val state = viewStateValue
        SdkLogger.debug(TAG, "handleBoardActionEffect state = $state, effect = $effect")
        if (effect == null) {
            resetViewState()
            return
        }
        // When no updated effect is returned, nothing changes. Otherwise any video selection is
        // dropped first so that an effect and a video are never selected at the same time.
        updateEffectWithNewTimestamp(effect)?.let { updatedEffect ->
            handleVideoTimelineSelection(null)
            effectsManager.updateEffect(updatedEffect)
            setViewState(findStateForSelectedEffect(updatedEffect))
        }
    }

    fun prepareVoiceRecord() {
        viewState.value = ViewState.RecordVoice
    }

    fun isViewStateDefault(): Boolean =
        viewState.value == ViewState.Default

    fun toggleVoiceRecording() {
        SdkLogger.debugInternal(TAG, "toggleVoiceRecording")
        // A null recording status counts as not recording, so this call starts a new recording.
        if (voiceRecorderHelper.recordingStatusData.value == true) {
            voiceRecorderHelper.stopRecording(
                viewModelScope,
                playerPositionData
            ) { voiceEffect ->
                pushVoiceOver(voiceEffect)
            }
            // After recording stops, the video volume is set back to the level the effects manager
            // keeps.
            videoPlayerHelper.setVideoVolume(effectsManager.videoVolume)
        } else {
            // Space left for a voice-over is the total duration minus the playhead, e.g. 10000 -
            // 9700 = 300 ms, which is under MIN_EFFECT_DURATION_MS and is rejected. If no duration
            // status is known yet, it counts as 0, so recording cannot start.
            val maxDurationSpace = (durationStatusData.value?.valueMs ?: 0) - timelinePositionMs
            if (maxDurationSpace < MIN_EFFECT_DURATION_MS) {
                _addEffectErrorData.postValue(unavailableAtPositionEvent)
                return
            }
            val startMs = timelinePositionMs
            // The slot requested on the timeline runs from the playhead to the end of the video,
            // because the recording length is not known yet.
            val effectIndex = timelineManager.obtainNewIndex(startMs = startMs, durationMs = maxDurationSpace)
            reportAddEffectEvent("editor_v2", AnalyticsAddEffectType.VOICE)
            voiceRecorderHelper.startRecording(
                viewModelScope,
                effectIndex,
                playerPositionData,
                durationStatusData.value?.valueMs ?: 0
            ) { voiceEffect ->
                pushVoiceOver(voiceEffect)
            }
        }
    }

    fun changeEffectSelection(effect: TimedEffect?) {
        // If the manager rejects the selection, for example for a null effect, the screen falls
        // back to the default state.
        if (effectsManager.changeSelection(effect)) {
            SdkLogger.debug(TAG, "changeEffectSelection selected = $effect")
            // Any video selection is cleared before the view state switches to the chosen effect.
            selectVideo(null)
            setViewState(findStateForSelectedEffect(effect))
        } else {
            SdkLogger.debug(TAG, "changeEffectSelection unselect")
            resetViewState()
        }
    }

    fun updateObjectEffectCoordinates(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams
    ) {
        SdkLogger.debug(TAG, "updateObjectEffectCoordinates = $coordinatesParams")
        val undoEffect = getSelectedEffectValue() as? ObjectEffect
        val targetEffect = effect as TimedEffect
        setViewState(findStateForSelectedEffect(targetEffect))
        if (effect.isCaptionEffect) {
            // special case for multi-component effect - captions
            val undoEffects = effectsManager.getEffects(true)
                .filter(TimedEffect::isCaptionEffect)
                .mapNotNull { it as? ObjectEffect.TextEffect }
            // Every caption effect is moved together, so undo keeps the whole caption set as it
            // was before the move rather than only the tapped effect.
            val redoEffects = undoEffects
                .map {
                    effectsManager.updateCoordinatesParams(
                        effect = it,
                        coordinatesParams = coordinatesParams
                    )
                }
                .mapNotNull { it as? ObjectEffect.TextEffect }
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
                    undoAction = { s ->
                        s.undoCaptionEffects?.takeIf { it.isNotEmpty() }?.let { e ->
                            effectsManager.updateCaptions(e)
                        } ?: SdkLogger.warning(TAG, "Cannot undo captions positions: no effects")
                    },
                    redoAction = redo
                )
            )
            // The new caption positions are applied only through the same redo lambda the undo
            // stack replays, so the first apply and a later redo take the same path.
            redo.invoke(snapshot)
        } else {
            // A null update result still pushes an undo entry, with a null redo effect.
            val redoEffect = effectsManager.updateCoordinatesParams(
                effect = targetEffect,
                coordinatesParams = coordinatesParams
            )?.also { updatedEffect -> effectsManager.updateEffect(updatedEffect, updateCoordinates = true) }
            pushUndo(
                UndoRedoManager.Action(
                    snapshot = UndoRedoManager.Snapshot(
                        undoEffect = undoEffect as? TimedEffect,
                        redoEffect = redoEffect as? TimedEffect
                    ),
                    undoAction = { s -> handleUndoRedoSnapshotCommand(s, true) },
                    redoAction = { s ->
                        handleUndoRedoSnapshotCommand(s, false) {
                            // Redo also restores the editing state for the moved effect, because
                            // undo does not keep it.
                            setViewState(findStateForSelectedEffect(s.redoEffect))
                        }
                        true
                    }
                )
            )
        }
    }

    fun setTimelinePosition(positionMs: Long, pauseVideo: Boolean) {
        // The position is stored here as well, because starting a voice-over and adding pixelation
        // use this value as their start point.
        timelinePositionMs = positionMs
        videoPlayerHelper.setTimelinePosition(positionMs, pauseVideo)
    }

    fun handleVideoTimelineSelection(range: VideoRecordRange?) {
        var video = range
        SdkLogger.debugInternal(TAG, "Handle video timeline selection = $video")
        val selectedMediaId = selectedVideoData.value?.mediaId
        // A null range with nothing selected leaves the view state alone, so calling with null as
        // a plain deselect does not reset unrelated editing states.
        if (video != null || selectedMediaId != null) { // either we select video or user can unselect already selected video
            if (video?.mediaId != selectedMediaId) {
                resetViewState()
                viewState.value = ViewState.EditVideoRanges
            } else {
                resetViewState()
                // Tapping the video that is already selected toggles the selection off instead of
                // re-entering EditVideoRanges.
                video = null // so selecting the selected video again unselects it
            }
        }
        selectVideo(video)
        // update video player after selecting new video (or deselecting selected video)
        handlePlayerPosition(timelinePositionMs)
        pauseVideo()
    }

    fun supportsClosedCaptions() = license.supportsClosedCaptions

    fun supportsAudioBrowser() = musicTrackProvider !is SimpleMusicTrackProvider

    fun openTextEffectEditor() {
        handleEffectType(EffectType.TEXT)
        onAddText()
    }

    fun addPixelationEffect(type: ObjectEffect.BlurEffect.ShapeType) {
        SdkLogger.debug(TAG, "addPixelationEffect = $type")
        reportAddEffectEvent("editor_v2", AnalyticsAddEffectType.PIXELATION)
        // When no play range fits at the playhead, the user gets the "unavailable at position"
        // error and no effect is added.
        val playbackParams = timelineManager.createPlayRangeParams(
            effect = Effect(
                name = "Pixelation",
                categoryEffectId = 2010
            ),
            startMs = timelinePositionMs,
            null,
            null
        ) ?: run {
            _addEffectErrorData.postValue(unavailableAtPositionEvent)
            return
        }
        // The pixelation effect is added before the undo entry is pushed, so the snapshot holds
        // the effect that was actually created. Undo removes it and resets the view state.
        val effect = effectsManager.addPixelation(type, playbackParams, preferredVideoSize)
        setViewState(ViewState.EditPixelation)
        pushUndo(
            UndoRedoManager.Action(
                snapshot = UndoRedoManager.Snapshot(redoEffect = effect),
                undoAction = { s ->
                    handleUndoRedoSnapshotCommand(s, true) {
                        resetViewState()
                    }
                },
                redoAction = { s ->
                    handleUndoRedoSnapshotCommand(s, false) {
                        setViewState(ViewState.EditPixelation)
                    }
                    true
                }
            )
        )
    }

    fun containsCaptions(): Boolean {
        val containsCaptions = effectsManager.containsCaptions()
        // The check counts captions only when the current video records also pass caption
        // validation.
        val isValid = getCaptionsValidationResult(timelineManager.getVideoRecords()) ==
                CaptionProcessingValidationType.AVAILABLE
        return containsCaptions && isValid
    }

    fun prepareCaptionsProcessing(): Boolean =
        prepareCaptionsProcessingInternal(videos = getTimelineVideoRecordRanges())

    // Note, the returned aspect can be null
    fun getCropRequestParams(): Pair<ParcelUuid, AspectSettings?>? {
        val selectedVideo = selectedVideoData.value
        val aspect = session?.aspectSettings
        // Cropping needs a selected video. The aspect can still be null if there is no session or
        // it has no aspect settings.
        return if (selectedVideo == null) {
            SdkLogger.warning(TAG, "Cannot prepare crop params: video is not specified")
            return null
        } else {
            selectedVideo.mediaId to aspect
        }
    }

    private companion object {
        const val TAG = "VEV2VM"
        const val MIN_EFFECT_DURATION_MS = 500L
    }

}
