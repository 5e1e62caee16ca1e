package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.ve.domain.EntryPoint

/**
 * Task discards the previous session and draft.
 * Flow: all effects are reset, the previous draft is reset, camera audio is removed,
 * thumbnail caches and the video player are cleared, the default entry point is saved
 */
internal class DiscardLastSessionAndCreateNewTask(
    private val viewModel: VideoCreationViewModel
) {

    fun run() {
        viewModel.effectsRepository.resetEffects()
        viewModel.draftManager.resetPreviousDraft()
        // Clearing the camera audio track means a new session starts without the old recording's
        // sound.
        viewModel.cameraAudioTrackHolder.audioTrack = null
        viewModel.thumbCollectorsCache.clearCache()
        viewModel.videoPlayerProvider.clear(wait = false)
        // Saved last, so the new session begins from the default entry point once all old state is
        // gone.
        viewModel.sessionManager.saveEntryPoint(EntryPoint.DEFAULT)
    }
}
