/*
 * Builds the AiClippingApi client on the first read of autoCutApi. It uses a Retrofit instance
 * with a Moshi converter and an OkHttpClient set up from the constructor arguments. The network
 * availability interceptor is always added, and the body logger only when isLoggingEnabled is
 * true. Timeouts are in seconds and default to 60.
 */
package com.fenriro.sdk.ve.data.aiclipping

import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class AiClippingApiService(
    private val networkAvailabilityInterceptor: Interceptor,
    private val isLoggingEnabled: Boolean = false,
    private val connectTimeout: Long = DEFAULT_TIMEOUT,
    private val readTimeout: Long = DEFAULT_TIMEOUT,
    private val writeTimeout: Long = DEFAULT_TIMEOUT,
) {
    /**
     * Lazy in the default synchronized mode, so the Retrofit and OkHttp builds below run only once
     * per service instance.
     */
    val autoCutApi: AiClippingApi by lazy {
        retrofit.create(AiClippingApi::class.java)
    }

    /**
     * A getter, not a stored value: each read builds a new Retrofit and client, and its only read
     * is inside the lazy block above.
     */
    private val retrofit: Retrofit
        get() = Retrofit.Builder()
            .client(okHttpClient.build())
            .baseUrl("http://localhost/")
            .addConverterFactory(MoshiConverterFactory.create())
            .build()

    private val okHttpClient: OkHttpClient.Builder
        get() = OkHttpClient()
            .newBuilder()
            .addInterceptor(networkAvailabilityInterceptor) // Should be first in chain
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .apply {
                if (isLoggingEnabled) {
                    // Should be last in chain
                    addInterceptor(loggingInterceptor)
                }
            }

    /**
     * Level.BODY logs headers plus full request and response bodies.
     */
    private val loggingInterceptor: HttpLoggingInterceptor by lazy(LazyThreadSafetyMode.NONE) {
        HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    companion object {
        private const val DEFAULT_TIMEOUT: Long = 60
    }
}
