/*
 * Delegates clearing loaded tracks to the auto-cut music helper.
 */
package com.fenriro.sdk.veui.ui.editor

internal fun EditorViewModel.clearLoadedTracks() {
    autoCutMusicHelper.clearLoadedTracks()
}
