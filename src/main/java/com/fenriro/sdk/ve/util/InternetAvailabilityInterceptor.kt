/*
 * OkHttp interceptor that lets a request proceed only when the connectivity check reports internet
 * access, and otherwise fails the call with an IOException.
 */
package com.fenriro.sdk.ve.util

import android.net.ConnectivityManager
import com.fenriro.sdk.core.ext.isInternetAvailable
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class InternetAvailabilityInterceptor(private val connectivityManager: ConnectivityManager) : Interceptor {

    private val ioException = IOException("Network unavailable")

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        try {
            if (connectivityManager.isInternetAvailable()) {
                return chain.proceed(chain.request())
            } else {
                throw ioException
            }
        } catch (e: IllegalStateException) {
            throw ioException
        }
    }
}
