package com.fenriro.sdk.veui.ui.music

/** Pauses playback and rewinds to the start once voice recording stops. */
private class StopVoiceRecordingAction(private val viewModel: MusicEditorViewModel) {
    operator fun invoke() {
        // Pauses before seeking, so the rewind to 0 does not resume playback.
        viewModel.setPlayState(false)
        viewModel.seekToPlayerPosition(0)
    }
}
