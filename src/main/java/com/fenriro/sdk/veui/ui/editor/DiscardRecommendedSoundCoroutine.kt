/*
 * Clears tracks loaded in the view model's auto-cut music helper.
 */
package com.fenriro.sdk.veui.ui.editor

internal class DiscardRecommendedSoundCoroutine(
    private val viewModel: EditorViewModel
) {
    fun run() {
        viewModel.autoCutMusicHelper.clearLoadedTracks()
    }
}
