/*
 * Collects timeline thumbnail maps from the view model into the fragment's timeline until
 * cancelled.
 */
package com.fenriro.sdk.veui.ui.editor.v2

internal suspend fun collectTimelineThumbs(
    viewModel: VideoEditorV2ViewModel,
    fragment: VideoEditorV2Fragment
) {
    viewModel.timelineThumbBitmapData.collect(TimelineThumbsCollector(fragment))
}
