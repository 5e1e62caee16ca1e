/*
 * Contract for setting up an external API service from a Bundle of extras.
 */
package com.fenriro.sdk.core.data

import android.os.Bundle

interface ExternalApiServiceInitializer {
    fun initialize(extras: Bundle)
}
