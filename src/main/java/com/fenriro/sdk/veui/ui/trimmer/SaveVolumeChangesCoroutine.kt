/*
 * A coroutine body that only calls serializeVolumeChanges on the given view model.
 */
package com.fenriro.sdk.veui.ui.trimmer

private suspend fun saveVolumeChangesCoroutine(viewModel: VideoTrimmerViewModel) {
    viewModel.serializeVolumeChanges()
}
