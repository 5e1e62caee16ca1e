/*
 * Adds the license token as an auth header to each request. It is registered as an OkHttp network
 * interceptor, so it runs on every network attempt, including redirects.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.fenriro.sdk.core.license.FenriroLicenseManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class AddHeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()
        // addHeader appends rather than replaces, so a header of the same name already on the
        // request is kept alongside this one.
        requestBuilder.addHeader(
            SoundstripeApiService.AUTH_HEADER_NAME,
            FenriroLicenseManager.token
        )
        return chain.proceed(requestBuilder.build())
    }
}
