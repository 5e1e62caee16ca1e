/*
 * Closes the open draft. The player's effects and ranges are emptied first. If update is set, all
 * effects are serialized and the draft is updated before close resets effects and the previous
 * draft and posts DraftClosed.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.ve.effects.Effects

internal class CloseDraftAction(private val viewModel: EditorViewModel, private val update: Boolean) {

    operator fun invoke() {
        val close = {
            viewModel.effectsRepository.resetEffects()
            viewModel.draftManager.resetPreviousDraft()
            viewModel._waitingState.value = EditorViewModel.WaitingState.DraftClosed
        }

        viewModel.videoPlayer?.setEffects(Effects())
        viewModel.videoPlayer?.setVideoRanges(emptyList())

        if (update) {
            viewModel.serializeAllEffects {
                // Close runs inside the serialization callback so that it follows the update.
                viewModel.updateCurrentDraft(viewModel.emptyBundle)
                close.invoke()
            }
        } else {
            close.invoke()
        }
    }
}
