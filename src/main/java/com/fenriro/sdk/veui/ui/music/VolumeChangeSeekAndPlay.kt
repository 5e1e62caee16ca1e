package com.fenriro.sdk.veui.ui.music

import kotlinx.coroutines.delay

/**
 * After a short delay, seeks to the start and resumes playback.
 */
private class VolumeChangeSeekAndPlay(private val viewModel: MusicEditorViewModel) {
    suspend operator fun invoke() {
        // Waits 100 ms before rewinding to start, then resumes playback.
        delay(100)
        viewModel.seekToPlayerPosition(0)
        viewModel.setPlayState(true, true)
    }
}
