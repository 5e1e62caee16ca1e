package com.fenriro.sdk.core.ext

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.fenriro.sdk.core.exception.VideoEditorNetworkUnavailableException
import java.net.ConnectException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Checks for Internet connectivity.
 * Method is successful if Internet is available at time of the call -
 * does not reflect if network is revoked or gained in later time
 *
 * @return True if user has an Internet connectivity
 */
fun ConnectivityManager.isInternetAvailable(): Boolean {
    val activeNetwork = activeNetwork ?: return false
    val networkCapabilities = getNetworkCapabilities(activeNetwork) ?: return false
    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
        return true
    }
    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
        return true
    }
    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
        return true
    }
    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
        return true
    }
    return false
}

fun Exception.isNetworkUnavailableError(): Boolean {
    return this is VideoEditorNetworkUnavailableException ||
        this is SSLException ||
        this is UnknownHostException ||
        this is ConnectException
}
