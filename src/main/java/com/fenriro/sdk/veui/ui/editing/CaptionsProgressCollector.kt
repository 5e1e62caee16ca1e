/*
 * Turns processing progress numbers into Progress states for the captions bottom sheet.
 */
package com.fenriro.sdk.veui.ui.editing

import com.fenriro.sdk.veui.ui.captions.data.CaptionsBottomSheetState
import kotlinx.coroutines.flow.FlowCollector

internal class CaptionsProgressCollector(
    private val viewModel: CaptionsViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Negative values are dropped, and progress never replaces the ChangeLanguage sheet. For
        // example, 40 posts Progress(40), while -1 posts nothing.
        val isProgressValue = value >= 0
        if (viewModel._captionsBottomSheetState.value != CaptionsBottomSheetState.ChangeLanguage
            && isProgressValue) {
            viewModel._captionsBottomSheetState.postValue(CaptionsBottomSheetState.Progress(value))
        }
    }
}
