/*
 * Stops the view model's captions process from within a suspending call.
 */
package com.fenriro.sdk.veui.ui.editor

internal class DestroyCaptionsCoroutine(
    private val viewModel: EditorViewModel
) {
    suspend fun run() {
        viewModel.captionsProcess.stop()
    }
}
