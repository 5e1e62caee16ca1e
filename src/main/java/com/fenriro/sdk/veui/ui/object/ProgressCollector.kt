/*
 * Turns caption-processing progress into a Progress bottom-sheet state, unless the language picker
 * is showing.
 */
package com.fenriro.sdk.veui.ui.`object`

import com.fenriro.sdk.veui.ui.captions.data.CaptionsBottomSheetState
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressCollector(
    private val viewModel: ObjectEffectEditorViewModel
) : FlowCollector<Number> {

    suspend fun emit(progress: Int) {
        // Negative values post nothing, while 0 posts Progress(0).
        val hasProgress = (progress >= 0)
        if (viewModel._captionsBottomSheetState.value != CaptionsBottomSheetState.ChangeLanguage && hasProgress) {
            viewModel._captionsBottomSheetState.postValue(
                CaptionsBottomSheetState.Progress(progress)
            )
        }
    }

    override suspend fun emit(value: Number) {
        // toInt truncates, so 42.9 becomes 42.
        emit(value.toInt())
    }
}
