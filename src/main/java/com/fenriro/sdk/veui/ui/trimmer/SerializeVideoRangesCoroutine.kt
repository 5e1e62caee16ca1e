/*
 * Saves the trimmer session from copies of the current record ranges and transitions, taken at
 * call time.
 */
package com.fenriro.sdk.veui.ui.trimmer

private suspend fun serializeVideoRangesCoroutine(viewModel: VideoTrimmerViewModel) {
    viewModel.editorSessionHelper.saveTrimmerSession(
        viewModel.currentVideoRecordRanges.toList(),
        viewModel.currentTransitions.toList()
    )
}
