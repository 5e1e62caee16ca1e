/*
 * Run only calls the voice recorder helper's resetRecording with false.
 */
package com.fenriro.sdk.veui.ui.editor.v2

internal class HandleEffectBackJob(
    private val viewModel: VideoEditorV2ViewModel
) {
    suspend fun run() {
        viewModel.voiceRecorderHelper.resetRecording(false)
    }
}
