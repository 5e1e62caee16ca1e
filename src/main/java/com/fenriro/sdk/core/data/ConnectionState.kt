package com.fenriro.sdk.core.data

import androidx.annotation.Keep

@Keep
enum class ConnectionState {
    /**
     * State before any connectivity result is known.
     */
    UNDEFINED,

    /**
     * Means that device has active internet connection
     */
    CONNECTED,

    /**
     * Means that device is offline
     */
    DISCONNECTED
}
