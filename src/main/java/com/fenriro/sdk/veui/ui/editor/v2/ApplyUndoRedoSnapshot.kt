package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.domain.UndoRedoManager

/**
 * Restore effects according to the specified Snapshot
 *
 * @param snapshot an instance of predefined snapshot values to be restored
 * @param undo should we restore objects as they are saved (undo) or "original" objects (redo)
 * @param onSuccess callback sent after snapshot was successfully applied
 * */
internal suspend fun VideoEditorV2ViewModel.applyUndoRedoSnapshot(
    snapshot: UndoRedoManager.Snapshot,
    undo: Boolean,
    onSuccess: () -> Unit
) {
    // onSuccess runs only when the manager reports the snapshot was applied; on failure the view
    // state is left unchanged.
    if (effectsManager.setUndoRedoSnapshot(
            snapshot,
            undo,
        )
    ) {
        onSuccess()
    }
}
