/*
 * Suspends while feeding each player position emission to a collector wrapping this view model.
 */
package com.fenriro.sdk.veui.ui.editor.v2

private suspend fun VideoEditorV2ViewModel.collectPositionFlow() {
    videoPlayerHelper.positionFlow.collect(PlayerPositionCollector(this))
}
