package com.fenriro.sdk.core.ext

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected network now; screens that load from the network check
 * it before they ask.
 */
class NetworkMonitor(context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    @Suppress("DEPRECATION")
    fun isOnline(): Boolean = connectivityManager?.activeNetworkInfo?.isConnected == true
}
