/*
 * Waits 100 ms, seeks the video player to 0 if there is one, then plays.
 */
package com.fenriro.sdk.veui.ui.trimmer

import kotlinx.coroutines.delay

private suspend fun handleVolumeChangesCoroutine(viewModel: VideoTrimmerViewModel) {
    delay(100)
    viewModel.videoPlayer?.seekTo(0, false)
    viewModel.playVideo()
}
