package com.fenriro.sdk.veui.ui.editor.v2

import android.net.Uri
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.core.ui.widget.AutoSizeEditText
import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.ve.effects.CheckableEffectsBundle
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.data.ThumbParams
import com.fenriro.sdk.veui.data.VideoPlaylist
import com.fenriro.sdk.veui.data.analytics.AnalyticsAddEffectType
import com.fenriro.sdk.veui.data.transitions.EmptyTransitionEffectProvider
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.domain.EditorV2EffectsManager
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.ThumbAspect
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.ext.copy
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.editing.ThumbsHelper
import com.fenriro.sdk.veui.ui.editing.TimelineManager
import com.fenriro.sdk.veui.ui.editing.VideoPlayerStateHelper
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoEditorV2ViewModel : EditorBaseViewModel() {

    private companion object {
        private const val TAG = "VEV2VM"
    }

    private lateinit var aspectsProvider: AspectsProvider
    private lateinit var thumbAspectProvider: ThumbAspectProvider

    private lateinit var videoPlayerHelper: VideoPlayerStateHelper
    private lateinit var thumbsHelper: ThumbsHelper
    private lateinit var timelineManager: TimelineManager
    private lateinit var effectsManager: EditorV2EffectsManager

    private lateinit var videoPlaylistData: MediatorLiveData<VideoPlaylist>
    private lateinit var checkableListEffectData: MutableLiveData<CheckableEffectsBundle?>
    private lateinit var viewState: MutableLiveData<ViewState>
    private lateinit var _addEffectErrorData: MutableLiveData<Event<Int>>
    private lateinit var unavailableAtPositionEvent: Event<Int>

    private var onTransitionEnabledCallback: (TransitionData, Boolean) -> Unit = { _, _ -> }

    fun handleStickerEffect(params: StickerEffectCreationParams, replace: Boolean) {
        reportAddEffectEvent("editor_v2", AnalyticsAddEffectType.STICKER)
        viewModelScope.launch(EmptyCoroutineContext) {
            handleStickerEffectCoroutine(replace, params)
        }
    }

    private suspend fun handleStickerEffectCoroutine(replace: Boolean, params: StickerEffectCreationParams) {
        val effect = if (replace) {
            val effect = effectsManager.selectedEffect
            // The replacement keeps the play range computed for the currently selected effect, so
            // it occupies the same time span.
            params.playParams = timelineManager.calculatePlayRangeParamsForEffect(effect)
            effectsManager.replaceEffect(params)
        } else {
            // Only one sticker is kept on its track: adding a new one first clears the sticker
            // track.
            effectsManager.removeEffectsFromTrack(EditorV2EffectsManager.EffectTrackId.STICKER_ID)
            effectsManager.addEffect(params)
        }
        if (effect == null) {
            // A missing effect only counts as a position error when the playhead is past the
            // session's video duration; otherwise the view state is left as it is.
            if (playerPositionMs.toDouble() > videoSessionData.videoDuration) {
                _addEffectErrorData.postValue(unavailableAtPositionEvent)
                resetViewState()
            }
            // On a failed replace the update callback still runs, so listeners see the unchanged
            // selection.
            if (replace) handleUpdateEffectCallback()
        } else {
            // The undo side holds the selection taken before the change, and the redo side holds
            // the effect just created.
            val snapshot = UndoRedoManager.Snapshot(
                selectedEffectValue,
                effect
            )
            pushUndo(
                UndoRedoManager.Action(
                    snapshot,
                    undoOperation = { item ->
                        handleUndoRedoSnapshotCommand(item, true) {
                            if (replace) {
                                effectsManager.replaceEffect(
                                    effect = requireNotNull(item.undoEffect),
                                    newEffect = requireNotNull(item.redoEffect),
                                )
                            } else {
                                effectsManager.removeEffect(requireNotNull(item.redoEffect), false)
                                if (item.undoEffect != null) {
                                    // The stored params are copied before they are added again, so
                                    // the instance held by the snapshot is not reused by the
                                    // manager across repeated undo and redo.
                                    effectsManager.addEffect((item.undoEffect as StickerEffectCreationParams).copy())
                                }
                                resetViewState()
                            }
                        }
                    },
                    redoOperation = { item ->
                        handleUndoRedoSnapshotCommand(item, false) {
                            if (replace) {
                                effectsManager.replaceEffect(
                                    effect = requireNotNull(item.undoEffect),
                                    newEffect = requireNotNull(item.redoEffect),
                                )
                            } else {
                                effectsManager.addEffect((item.redoEffect as StickerEffectCreationParams).copy())
                            }
                            // After redo the restored effect is selected again, so the add-visual
                            // state refers to it.
                            item.redoEffect?.let { effectsManager.selectEffect(it) }
                            setViewState(ViewState.AddVisual())
                        }
                    }
                )
            )
            setViewState(ViewState.AddVisual())
        }
    }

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

    fun handleText(view: AutoSizeEditText) {
        // A null editor text is treated as empty, which goes to the removal path below.
        val text = view.text?.toString() ?: ""
        SdkLogger.debug(TAG, "handleText text = $text")

        // Blank input, including whitespace only, means the user cleared the text, not that an
        // empty text effect should be added.
        if (text.isBlank()) {
            handleTextEmpty()
        } else {
            reportAddEffectEvent("editor_v2", AnalyticsAddEffectType.TEXT)
            // The previous text effect is read before the add or update, because it becomes the
            // undo side of the snapshot and the initial effect for the play range.
            val previousEffect = effectsManager.previousTextEffect
            val effect = Effect("Text", 2009)
            // A new text effect starts at the current player position.
            val startTime = videoPlayerHelper.positionFlow.value
            val params = timelineManager.createPlayRangeParams(
                effect = effect,
                startTime = startTime,
                records = null,
                initialEffect = previousEffect
            )

            val item = effectsManager.addOrUpdateTextEffect(
                view,
                text,
                preferredVideoSize,
                params
            )
            // A null result means no effect could be placed at this position, and no undo step is
            // pushed.
            if (item == null) {
                _addEffectErrorData.postValue(unavailableAtPositionEvent)
            } else {
                pushUndo(
                    UndoRedoManager.Action(
                        snapshot = UndoRedoManager.Snapshot(
                            undoEffect = previousEffect,
                            redoEffect = item
                        ),
                        undoOperation = { snapshot ->
                            handleUndoRedoSnapshotCommand(snapshot, true) {
                                when {
                                    // When neither side exists there is nothing to select, so the
                                    // view falls back to its default state.
                                    snapshot.redoEffect == null && snapshot.undoEffect == null -> {
                                        resetViewState()
                                    }
                                    else -> {
                                        setViewState(findStateForSelectedEffect(snapshot.undoEffect))
                                    }
                                }
                            }
                        },
                        redoOperation = { snapshot ->
                            snapshot.undoEffect?.let {
                                // On redo the old effect is removed before the new one is
                                // restored, so the old and new versions do not coexist.
                                effectsManager.removeEffect(it, false, false)
                            }
                            when {
                                snapshot.redoEffect == null -> {
                                    SdkLogger.warning(TAG, "Cannot redo text effect: unknown")
                                    resetViewState()
                                }
                                else -> {
                                    // The restore runs as a coroutine on the main thread, while
                                    // the view state is switched to text editing at once without
                                    // waiting for it.
                                    viewModelScope.launch(Dispatchers.Main) {
                                        handleTextRedoCoroutine(item)
                                    }
                                    setViewState(ViewState.AddText)
                                }
                            }
                            true
                        },
                    )
                )
                setViewState(ViewState.AddText)
            }
        }
    }

    /**
     * Empty text in the input means that the user removed the text,
     * so the selected text effect is removed.
     */
    private fun handleTextEmpty() {
        val selectedEffect = selectedEffectValue
        // Removal is recorded only when a text effect is selected and a previous text effect
        // exists; otherwise only the view state is refreshed.
        if (selectedEffect is ObjectEffect.TextEffect && effectsManager.previousTextEffect != null) {
            // The same operation serves as the redo and as the first application, so doing the
            // change and redoing it behave the same.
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
                    undoOperation = {
                        viewModelScope.launch(Dispatchers.Main) {
                            // The undo captures the removed effect in the closure, not the
                            // snapshot, and restores it asynchronously on the main thread.
                            handleTextEmptyRedoCoroutine(selectedEffect)
                        }
                        setViewState(findStateForSelectedEffect(selectedEffect))
                    },
                    redoOperation = handleOperation
                )
            )
            // The action is pushed before removal so that the snapshot still refers to the
            // selected effect.
            handleOperation.invoke(snapshot)
        } else {
            setViewState(findStateForSelectedEffect(selectedEffectValue))
        }
    }

    fun applyTransitionToAll(effect: Effect) {
        val transitions = videoPlaylistData.value?.transitions
        // A null playlist and a playlist without transitions are handled alike: nothing is removed
        // and nothing is reported.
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
                            // Each transition's data is changed in place to point at the new
                            // effect URI before its record is looked up.
                            effectUri = effect.effectUri
                        }
                        val playParams = timelineManager.createPlayRangeParams(
                            effect = effect,
                            initialEffect = null,
                            startTime = 0L,
                            records = timelineManager.findTransitionVideoRecord(transitionData)
                        )

                        // A transition that cannot be placed posts the error and is left out of
                        // the undo list, while the others still go on.
                        if (playParams == null) {
                            _addEffectErrorData.postValue(unavailableAtPositionEvent)
                            null
                        } else {
                            val item = effectsManager.addTransition(
                                effect = effect,
                                params = playParams,
                                videoSize = preferredVideoSize
                            )
                            // Only transitions the manager accepted are paired with their data for
                            // undo.
                            item?.let { transitionData to it }
                        }
                    }
                // No undo step is pushed when nothing was added.
                if (undoSnapshotList.isEmpty()) {
                    SdkLogger.warning(TAG, "Cannot add undo transitions: empty!")
                } else {

                    pushUndo(
                        UndoRedoManager.Action(
                            snapshot = UndoRedoManager.Snapshot(transitions = undoSnapshotList),
                            undoOperation = { snapshot ->
                                handleUndoRedoSnapshotCommand(snapshot, true) {
                                    resetViewState()
                                    snapshot.transitions.forEach { (data, _) ->
                                        onTransitionEnabledCallback.invoke(data, false)
                                    }
                                }
                            },
                            redoOperation = { snapshot ->
                                handleUndoRedoSnapshotCommand(snapshot, false) {
                                    snapshot.transitions.forEach { (data, _) ->
                                        val haveEffect = data.effectUri != Uri.EMPTY
                                        onTransitionEnabledCallback.invoke(data, haveEffect)
                                    }
                                }
                                true
                            },
                        )
                    )
                }
            }
            // The view state is reset on every path that has transitions, including when none
            // could be added.
            resetViewState()
        }
    }

    fun applyEffect(effect: Effect, initialEffect: TimedEffect?) {
        AnalyticsAddEffectType.fromEffectId(effect.typeId)?.let {
            reportAddEffectEvent("editor_v2", it)
        }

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
                    undoOperation = { item ->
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
                                onTransitionEnabledCallback.invoke(it, false)
                            }
                        }
                    },
                    redoOperation = { item ->
                        handleUndoRedoSnapshotCommand(item, false) {
                            setViewState(
                                findStateForSelectedEffect(item.redoEffect)
                            )
                            item.transitionData?.let {
                                onTransitionEnabledCallback.invoke(it, true)
                            }
                        }
                        true
                    },
                )
            )
        }
        // An effect with an empty URI means no effect was chosen, so the view state is reset
        // whatever its type id.
        if (effect.effectUri == Uri.EMPTY) {
            resetViewState()
        } else {
            // Each listed type id opens its own edit state for the applied item, which may be
            // null; other ids leave the view state unchanged.
            when (effect.typeId) {
                2001 -> viewState.postValue(ViewState.EditVisual(item))
                1001 -> viewState.postValue(ViewState.EditMask(item))
                1000 -> viewState.postValue(
                    ViewState.EditColor(
                        item
                    )
                )
                2007 -> resetViewState()
            }
        }
    }

    fun onCloseCheckableEffects(replace: Boolean) {
        // The checkable list is cleared before the state changes, so observers close it first.
        checkableListEffectData.postValue(null)

        var transitionToState: ViewState? = null
        val currentState = viewStateValue
        SdkLogger.debug(TAG, "onCloseCheckableEffects state = $currentState, replace = $replace")
        effectsManager.closeMaskEffects()
        // Add states go back to the default state, edit states stay as they are, and any other
        // state is left unchanged.
        when (currentState) {
            is ViewState.AddTransition,
            is ViewState.AddVisual, is ViewState.AddColor, is ViewState.AddMask -> {
                transitionToState = ViewState.Default
            }
            is ViewState.EditVisual, is ViewState.EditMask,is ViewState.EditColor -> {
                transitionToState = currentState
            }
        }
        if (transitionToState != null) {
            setViewState(transitionToState)
        }

        // The player range is reset on every close, whatever the state.
        videoPlayerHelper.resetRange()
    }

    fun setTimelineThumbParams(params: ThumbParams) {
        thumbsHelper.setParams(timelineVideoRecordRanges, params, playerPositionMs)
    }

    // frame thumb aspect ratio
    fun provideThumbAspect(): Float {
        return when (val p = thumbAspectProvider.provide()) {
            is ThumbAspect.Fixed -> p.aspectRatio.aspect
            is ThumbAspect.ByVideo -> aspectsProvider.provide().default.aspectRatio.aspect
        }.toFloat()
    }

    fun getVideoTimelineDurationMs(): Long {
        return timelineManager.calculateTotalDuration()
    }

    fun getMaxSelectedEffectDurationMs(): Long {
        // Only music effects have a source duration limit; any other selection, or none, gives 0.
        return (selectedEffectValue as? EditorMusicEffect)?.sourceDurationMs ?: 0
    }

    fun onTimelineActionStarted(effect: TimedEffect?) {
        SdkLogger.debug(TAG, "onTimelineActionStarted")
        // Playback is paused before a timeline drag so the position does not move during the
        // action.
        pauseVideo()
        effect?.let {
            effectsManager.selectEffect(it)
        }
    }

    private fun handleVideoPlaylistChanged(videoPlaylist: VideoPlaylist) {
        SdkLogger.debugInternal(TAG, "handleVideoPlaylistChanged")
        // The manager gets the new playlist first, because the transition records below are looked
        // up against it.
        effectsManager.updateSessionVideoPlaylist(videoPlaylist)

        // re-apply transitions after playlist changes
        effectsManager.removeTransitions()
        videoPlaylist.transitions.forEach { data ->
            val effect = effectsManager.prepareTransitionEffect(data.effectUri)
            // Transitions whose effect cannot be prepared, or whose URI is empty, are dropped
            // instead of being added.
            if (effect != null && effect.effectUri != Uri.EMPTY) {
                val params = timelineManager.createPlayRangeParams(
                    effect = effect,
                    startTime = 0,
                    records = timelineManager.findTransitionVideoRecord(data),
                    initialEffect = null
                )
                // A transition with no place on the new timeline is skipped without posting an
                // error.
                if (params != null) {
                    effectsManager.addTransition(
                        effect = effect,
                        params = params,
                        videoSize = preferredVideoSize
                    )
                }
            }
        }
    }
}
