/*
 * Adds a music track at the player position, or swaps it in for the selected effect, then opens
 * audio editing and records an undo step. A play range is computed first to check that the
 * position can take a music effect. Its length sets the minimum duration when choosing the track's
 * index. The undo and redo callbacks both apply the removed/added snapshot and differ only in the
 * flag they pass and the view state set afterwards.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_MUSIC
import com.fenriro.sdk.veui.domain.UndoRedoManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.ViewState.EditAudio

/**
 * Handle track for add or replace.
 * Create effect, started from current player position.
 *
 * @param playerPositionMs Player position in milliseconds.
 * @param replace Replace track. False to Add track.
 * @param track music track data
 *
 */
internal suspend fun VideoEditorV2ViewModel.runHandleTrackInternal(
    playerPositionMs: Long,
    replace: Boolean,
    track: TrackData,
) {
    val playRangeParams = timelineManager.createPlayRangeParams(
        Effect("Music", EDITOR_EFFECT_TYPE_ID_MUSIC),
        playerPositionMs,
        null,
        null
    ) ?: run {
        // No range means the position cannot host music, so an error event is posted and nothing
        // is changed.
        _addEffectErrorData.postValue(unavailableAtPositionEvent)
        return
    }

    // Removal runs before adding so the replaced effect can be stored in the snapshot; when
    // adding, removed stays null.
    val removed = if (replace) effectsManager.removeSelectedEffect(
        true
    ) else null

    val added = effectsManager.addAudioTrack(
        track,
        timelineManager.obtainNewIndex(
            startPositionMs = playerPositionMs,
            minDurationMs = (playRangeParams.endEffectPositionMs - playRangeParams.startEffectPositionMs).toLong()
        ),
        playerPositionMs,
        inReplaceState
    ) ?: return

    // New tracks open with adjustment enabled; replacements do not.
    setViewState(
        EditAudio(
            adjustEffect = !replace,
            effect = added as? EditorMusicEffect,
            actions = audioActions
        ), false
    )
    pushUndo(
        UndoRedoManager.Action(
            UndoRedoManager.Snapshot(removed, added),
            {
                handleUndoRedoSnapshotCommand(it, true) {
                    if (!replace) resetViewState()
                }
            },
            {
                handleUndoRedoSnapshotCommand(it, false) {
                    setViewState(
                        EditAudio(
                            adjustEffect = false,
                            effect = added as? EditorMusicEffect,
                            actions = audioActions
                        )
                    )
                }
                true
            },
        )
    )
}
