@file:JvmName("ConnectionManagerKt")

package com.fenriro.sdk.core.data

import androidx.annotation.Keep

/**
 * Only CONNECTED counts; UNDEFINED and DISCONNECTED both give false.
 */
@get:Keep
val ConnectionState.isConnected: Boolean get() = this == ConnectionState.CONNECTED
