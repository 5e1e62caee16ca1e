/*
 * Forwards each list of AI clipping track states into the view model's auto-cut music state,
 * paired with the pending scroll-to-start-of-recommended-sounds event.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingTrackState
import kotlinx.coroutines.flow.FlowCollector

internal class AutoCutMusicStateCollector(
    private val viewModel: EditorViewModel
): FlowCollector<List<AiClippingTrackState>>{

    override suspend fun emit(value: List<AiClippingTrackState>) {
        // When no scroll request is pending, Event(false) is used instead.
        viewModel._autoCutMusicState.postValue(
            EditorViewModel.AutoCutTrackScrollState(
                value,
                viewModel.scrollToStartRecommendedSounds ?: Event(false)
            )
        )
    }
}
