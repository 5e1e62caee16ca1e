/*
 * Records adding a voice-over as an undoable step; the snapshot keeps the effect as its redo
 * effect, undo resets the view state, and redo selects the state for that effect.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

internal fun VideoEditorV2ViewModel.pushVoiceOverCoroutine(voiceEffect: EditorMusicEffect) {
    pushUndo(
        UndoRedoManager.Action(
            snapshot = UndoRedoManager.Snapshot(redoEffect = voiceEffect),
            undoCommand = { snapshot ->
                handleUndoRedoSnapshotCommand(snapshot, true) {
                    resetViewState()
                }
            },
            redoCommand = { snapshot ->
                handleUndoRedoSnapshotCommand(snapshot, false) {
                    // Redo looks up the view state from the effect stored in the snapshot, then
                    // reports success by returning true.
                    setViewState(newState = findStateForSelectedEffect(snapshot.redoEffect))
                }
                true
            },
        )
    )
}
