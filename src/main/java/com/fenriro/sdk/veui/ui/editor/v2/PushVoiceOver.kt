package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

fun VideoEditorV2ViewModel.pushVoiceOver(voiceEffect: EditorMusicEffect) {
    // The snapshot holds only the voice-over as its redo effect. Undo resets the view state, and
    // redo reselects the state matching that effect.
    pushUndo(
        UndoRedoManager.Action(
            data = UndoRedoManager.Snapshot(redoEffect = voiceEffect),
            undoAction = { snapshot ->
                handleUndoRedoSnapshotCommand(snapshot, true) {
                    resetViewState()
                }
            },
            redoAction = { snapshot ->
                handleUndoRedoSnapshotCommand(snapshot, false) {
                    setViewState(state = findStateForSelectedEffect(snapshot.redoEffect))
                }
                true
            },
        )
    )
}
