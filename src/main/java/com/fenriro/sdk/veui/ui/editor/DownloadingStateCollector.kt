/*
 * Relays each recommended-sound download state into the editor view model, then forwards it to
 * downloadingStateFlow. The controls are disabled while progress arrives and re-enabled on success
 * or error.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.ui.postEmptyEvent
import com.fenriro.sdk.ve.data.aiclipping.DownloadState
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadingStateCollector(
    private val viewModel: EditorViewModel
) : FlowCollector<DownloadState> {

    override suspend fun emit(state: DownloadState) {
        when (state) {
            is DownloadState.Error -> {
                // On error, playback is paused and the applied recommended sound is cleared before
                // the error event is posted.
                viewModel.pauseAudio()
                viewModel.appliedRecommendedSound = null
                viewModel._trackDownloadErrorEvent.postEmptyEvent()
                viewModel._isRecommendedSoundControlsEnable.postValue(true)
            }
            is DownloadState.Success -> {
                viewModel.applyAutoCutMusic(state.trackId, state.file)
                viewModel._isRecommendedSoundControlsEnable.postValue(true)
            }
            is DownloadState.Progress -> {
                viewModel._isRecommendedSoundControlsEnable.postValue(false)
            }
            else -> Unit
        }
        // This emit runs after the view model updates, and it also runs for states that no branch
        // handles.
        viewModel.downloadingStateFlow.emit(state)
    }
}
