/*
 * Fails every request with an IOException before it reaches the network unless the device has an
 * active network with a known transport. The interceptor reads the current network state from the
 * ConnectivityManager it is given on every call, so it reflects changes between requests.
 */
package com.fenriro.sdk.arcloud.ext

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * [Interceptor] that checks availability of Internet connection
 */
internal class ARCloudInternetAvailabilityInterceptor(private val connectivityManager: ConnectivityManager) : Interceptor {

    /**
     * One instance is created per interceptor and thrown for every failed check.
     */
    private val ioException = IOException("Network unavailable")

    @Throws(IOException::class, CloneNotSupportedException::class, InterruptedException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val network = connectivityManager.activeNetwork ?: throw ioException
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: throw ioException

        // A network that has none of these four transports counts as unavailable.
        if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
            !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
            !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) &&
            !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            throw ioException
        }
        // The request is passed on unchanged.
        return chain.proceed(chain.request())
    }
}
