/*
 * Builds the Retrofit client for the service once, on first use of mubertApi. Every request goes
 * through the given network-availability interceptor and has 10-second connect, read and write
 * timeouts. Responses are decoded with Moshi. The base URL comes from a system property and falls
 * back to the built-in endpoint.
 */
package com.fenriro.sdk.audiobrowser.mubert

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class MubertApiService (
    private val networkAvailabilityInterceptor: Interceptor
) {
    /**
     * With LazyThreadSafetyMode.NONE the initializer runs without locking, so concurrent first
     * reads may each run it.
     */
    private val mubertRetrofit: Retrofit by lazy(mode = LazyThreadSafetyMode.NONE) {
        provideMubertRetrofit()
    }

    val mubertApi: MubertApi by lazy(mode = LazyThreadSafetyMode.NONE) {
        mubertRetrofit.create(MubertApi::class.java)
    }

    private fun provideMubertOkHttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient().newBuilder()
            .addInterceptor(networkAvailabilityInterceptor)
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
    }

    private fun provideMubertRetrofit(): Retrofit {
        val okHttpClient = provideMubertOkHttpClientBuilder().build()
        // Retrofit rejects a base URL that does not end in '/', so any value set through the
        // property must keep the trailing slash.
        return Retrofit.Builder()
            .client(okHttpClient)
            // The address is a setting (fenriro.mubert.url), so a run can point it at this machine.
            .baseUrl(System.getProperty("fenriro.mubert.url", MUBERT_ENDPOINT))
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
    }

    companion object {
        private const val DEFAULT_TIMEOUT = 10L // seconds
        private const val MUBERT_ENDPOINT = "https://api-b2b.mubert.com/v2/"
    }
}
