/*
 * A collector that only writes each waiting state, null included, to the internal debug log under
 * the editor's tag; it holds no state and changes nothing.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.ui.editor.EditorViewModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Logs each editor waiting state received from the model.
 */
internal object WaitingStateLogger : FlowCollector<EditorViewModel.WaitingState?> {
    override suspend fun emit(value: EditorViewModel.WaitingState?) {
        SdkLogger.debugInternal("VEV2EditorFragment", "Received waiting state = $value")
    }
}
