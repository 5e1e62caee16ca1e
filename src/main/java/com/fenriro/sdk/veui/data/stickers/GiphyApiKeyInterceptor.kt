/*
 * Appends the api_key query parameter to each request passing through the OkHttp chain and leaves
 * the rest of the request unchanged.
 */
package com.fenriro.sdk.veui.data.stickers

import okhttp3.Interceptor
import okhttp3.Response

internal class GiphyApiKeyInterceptor(
    val apiKey: String,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val originalHttpUrl = original.url

        val url = originalHttpUrl.newBuilder()
            .addQueryParameter("api_key", apiKey)
            .build()

        // Request customization: add the api key query parameter
        val requestBuilder = original.newBuilder()
            .url(url)

        // proceed hands the rebuilt request to the next interceptor or to the network.
        return chain.proceed(requestBuilder.build())
    }
}
