package com.fenriro.sdk.core.data

import androidx.annotation.Keep
import kotlinx.coroutines.flow.StateFlow

@Keep
interface ConnectionManager {
    val hasConnection: StateFlow<ConnectionState>

    fun startListenConnectionChanges()

    fun stopListenConnectionChanges()
}
