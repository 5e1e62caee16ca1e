package com.fenriro.sdk.veui.ui.editor

import kotlinx.coroutines.delay

internal class DraftSavingNotifyCoroutine(
    private val viewModel: EditorViewModel
) {
    /**
     * If this coroutine is cancelled within 300 ms, DraftSaving is never shown, so quick saves
     * show no waiting state.
     */
    suspend fun run() {
        // Wait briefly before showing the draft saving state
        delay(300)

        viewModel._waitingState.value = EditorViewModel.WaitingState.DraftSaving
    }
}
