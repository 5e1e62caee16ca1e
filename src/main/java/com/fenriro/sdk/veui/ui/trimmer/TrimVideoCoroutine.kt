/*
 * Runs serializeVolumeChanges and then serializeTransitionsAsEffects on the view model.
 */
package com.fenriro.sdk.veui.ui.trimmer

private suspend fun trimVideoCoroutine(viewModel: VideoTrimmerViewModel) {
    viewModel.serializeVolumeChanges()
    viewModel.serializeTransitionsAsEffects()
}
