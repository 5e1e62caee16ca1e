/*
 * Reacts to player state changes. On finish, the position jumps to the total duration. On idle or
 * finish, any pending effect application is stopped.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.playback.PlayerState
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerStateCollector(
    private val viewModel: EditorViewModel
) : FlowCollector<PlayerState> {
    override suspend fun emit(value: PlayerState) {
        if (value == PlayerState.FINISHED) {
            viewModel.editorPositionUpdateData.value =
                viewModel.editorTotalDurationData.value ?: 0
        }
        if (value == PlayerState.IDLE || value == PlayerState.FINISHED) {
            viewModel.applyingEffectToStop?.let { viewModel.stopApplyingEffectInternal(it) }
            viewModel.applyingEffectToStop = null
        }
    }
}
