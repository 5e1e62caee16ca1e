/*
 * Maps each emitted list of raw AI clipping tracks through the view model's mapper and re-emits
 * the result into its auto-cut tracks flow.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.ve.data.aiclipping.AiClippingTrack
import kotlinx.coroutines.flow.FlowCollector

internal class AutoCutTracksCollector(
    private val viewModel: EditorViewModel
): FlowCollector<List<AiClippingTrack>> {

    override suspend fun emit(value: List<AiClippingTrack>) {
        viewModel.autoCutTracksStateFlow.emit(
            viewModel.mapAutoCutMusicResult(
                value
            )
        )
    }
}
