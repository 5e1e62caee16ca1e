/*
 * Forwards each emitted waiting state to the fragment's handleWaitingState on the collecting
 * coroutine.
 */
package com.fenriro.sdk.veui.ui.editor

import kotlinx.coroutines.flow.FlowCollector

@Suppress("FunctionName")
internal class WaitingStateCollector(private val fragment: EditorFragment) : FlowCollector<EditorViewModel.WaitingState> {
    override suspend fun emit(value: EditorViewModel.WaitingState) {
        fragment.handleWaitingState(value)
    }
}
