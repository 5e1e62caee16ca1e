/*
 * Copies each emitted connection state into the view model's hasConnection flag as a boolean,
 * keeping only the latest value.
 */
package com.fenriro.sdk.veui.ui.`object`

import com.fenriro.sdk.core.data.ConnectionState
import com.fenriro.sdk.core.data.isConnected
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionStateCollector(
    private val viewModel: ObjectEffectEditorViewModel
) : FlowCollector<ConnectionState> {

    override suspend fun emit(state: ConnectionState) {
        viewModel.hasConnection = state.isConnected
    }
}
