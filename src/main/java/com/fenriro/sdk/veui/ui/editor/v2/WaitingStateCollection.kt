/*
 * Logs every waiting state from the view model until the collecting coroutine is cancelled.
 */
package com.fenriro.sdk.veui.ui.editor.v2

internal suspend fun collectWaitingState(viewModel: VideoEditorV2ViewModel) {
    viewModel.waitingState.collect(WaitingStateLogger)
}
