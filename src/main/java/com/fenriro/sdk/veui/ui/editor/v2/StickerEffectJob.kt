/*
 * Adds a sticker or replaces the selected one, then records an undo/redo action for it. An add
 * first needs play-range params at the current timeline position. An action is pushed only when
 * the effects manager returns an effect. Each undo or redo command applies the snapshot through
 * handleUndoRedoSnapshotCommand and then sets the view state.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_GIF
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

internal class StickerEffectJob(
    private val viewModel: VideoEditorV2ViewModel,
    private val replace: Boolean,
    private val params: StickerEffectCreationParams
) {
    suspend fun run() {
        viewModel.setViewState(VideoEditorV2ViewModel.ViewState.AddSticker, false)
        // With replace false, a new GIF-type effect named Sticker is placed at the current
        // timeline position; with true, the currently selected sticker is swapped.
        if (!replace) {
            val createParams = viewModel.timelineManager.createPlayRangeParams(
                Effect("Sticker", EDITOR_EFFECT_TYPE_ID_GIF),
                viewModel.timelinePositionMs,
                null,
                null
            ) ?: run {
                // No range is available here, so an unavailable-at-position event is reported;
                // returning adds no effect and pushes no undo action.
                viewModel._addEffectErrorData.postValue(viewModel.unavailableAtPositionEvent)
                return
            }
            // A null result from addSticker skips the let block, so no undo action is recorded.
            viewModel.effectsManager.addSticker(
                createParams,
                params,
                viewModel.preferredVideoSize
            )?.let { effect ->
                viewModel.pushUndo(
                    UndoRedoManager.Action(
                        snapshot = UndoRedoManager.Snapshot(redoEffect = effect),
                        undoCommand = {
                            viewModel.handleUndoRedoSnapshotCommand(it, true) {
                                // Undoing an add resets the view state, while redoing it returns
                                // to AddSticker; the redo command also returns true.
                                viewModel.resetViewState()
                            }
                        },
                        redoCommand = {
                            viewModel.handleUndoRedoSnapshotCommand(it, false) {
                                viewModel.setViewState(VideoEditorV2ViewModel.ViewState.AddSticker)
                            }
                            true
                        }
                    )
                )
            }
        } else {
            // Captures the selected sticker before it is replaced so the snapshot can hold it as
            // the undo effect; the value is null if the selection is not a sticker.
            val beforeObjectEffect = viewModel.effectsManager.selectedEffectData.value as? ObjectEffect.StickerEffect
            // The duration passed is the timeline's minimum new-effect duration at the current
            // position, converted to Int.
            viewModel.effectsManager.replaceSticker(
                params,
                viewModel.timelineManager.getNewEffectMinDurationMs(viewModel.timelinePositionMs).toInt()
            )?.let { effect ->
                viewModel.pushUndo(
                    UndoRedoManager.Action(
                        snapshot = UndoRedoManager.Snapshot(undoEffect = beforeObjectEffect, redoEffect = effect),
                        undoCommand = {
                            viewModel.handleUndoRedoSnapshotCommand(it, true) {
                                // Both undo and redo of a replace keep the editor in AddSticker.
                                viewModel.setViewState(VideoEditorV2ViewModel.ViewState.AddSticker)
                            }
                        },
                        redoCommand = {
                            viewModel.handleUndoRedoSnapshotCommand(it, false) {
                                viewModel.setViewState(VideoEditorV2ViewModel.ViewState.AddSticker)
                            }
                            true
                        }
                    )
                )
            }
        }
    }
}
