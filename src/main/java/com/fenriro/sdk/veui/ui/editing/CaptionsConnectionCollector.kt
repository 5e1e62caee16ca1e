/*
 * Copies each emitted connection state into the view model's hasConnection flag, so the flag only
 * ever holds the latest state.
 */
package com.fenriro.sdk.veui.ui.editing

import com.fenriro.sdk.core.data.ConnectionState
import com.fenriro.sdk.core.data.isConnected
import kotlinx.coroutines.flow.FlowCollector

internal class CaptionsConnectionCollector(
    private val viewModel: CaptionsViewModel
) : FlowCollector<ConnectionState> {
    override suspend fun emit(state: ConnectionState) {
        viewModel.hasConnection = state.isConnected
    }
}
