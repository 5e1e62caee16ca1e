/*
 * Serializes the volume changes first, then the transitions as effects.
 */
package com.fenriro.sdk.veui.ui.trimmer

private suspend fun serializeVolumeChangesAndTransitions(viewModel: VideoTrimmerViewModel) {
    viewModel.serializeVolumeChanges()
    viewModel.serializeTransitionsAsEffects()
}
