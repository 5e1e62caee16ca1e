package com.fenriro.sdk.veui.ui.music

/** Starts voice recording up to the remaining timeline duration; stops applying the recording when it ends. */
internal class StartVoiceRecordingAction(private val viewModel: MusicEditorViewModel) {
    operator fun invoke() {
        // Duration is what remains after the start position, e.g. 30000 total minus 12000 start
        // gives 18000 ms.
        val recordDurationMs = viewModel.totalDurationMs - viewModel.startVoiceRecordPosition
        viewModel.voiceRecorder.startRecording(recordDurationMs) {
            viewModel.stopApplyingVoiceRecording()
        }
    }
}
