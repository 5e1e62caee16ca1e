/*
 * Receives player positions; each value first goes to the view model's position handling, then to
 * thumbsHelper.loadByPosition with the timeline video record ranges.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerPositionCollector(
    private val viewModel: VideoEditorV2ViewModel
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        viewModel.handlePlayerPosition(value)
        viewModel.thumbsHelper.loadByPosition(viewModel.timelineVideoRecordRanges, value)
    }
}
