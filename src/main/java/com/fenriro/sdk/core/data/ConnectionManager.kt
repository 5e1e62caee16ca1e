/*
 * Exposes connectivity as a StateFlow with explicit start and stop of listening; isConnected is
 * true only for CONNECTED.
 */
package com.fenriro.sdk.core.data

import androidx.annotation.Keep
import kotlinx.coroutines.flow.StateFlow

@Keep
interface ConnectionManager {
    val hasConnection: StateFlow<ConnectionState>

    fun startListenConnectionChanges()

    fun stopListenConnectionChanges()
}

@get:Keep
val ConnectionState.isConnected: Boolean get() = this == ConnectionState.CONNECTED
