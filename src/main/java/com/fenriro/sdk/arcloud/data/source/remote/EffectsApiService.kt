/*
 * Builds the Retrofit client behind EffectsApi, using Moshi for JSON and OkHttp with timeouts
 * given in seconds. The network availability interceptor is added first and the body logger only
 * when logging is enabled, so the availability check runs before logging. The retrofit and
 * okHttpClient getters build new objects on every read, but only the lazy effectsApi reads them,
 * so the client is built once.
 */
package com.fenriro.sdk.arcloud.data.source.remote

import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class EffectsApiService(
    private val networkAvailabilityInterceptor: Interceptor,
    private val isLoggingEnabled : Boolean = false,
    private val connectTimeout: Long = DEFAULT_TIMEOUT,
    private val readTimeout: Long = DEFAULT_TIMEOUT,
    private val writeTimeout: Long = DEFAULT_TIMEOUT
) {

    /**
     * NONE mode is enough because this is only read while building the client inside effectsApi's
     * synchronized lazy.
     */
    private val loggingInterceptor: HttpLoggingInterceptor by lazy(mode = LazyThreadSafetyMode.NONE) {
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
    }

    val effectsApi: EffectsApi by lazy { retrofit.create(EffectsApi::class.java) }

    private val retrofit: Retrofit
        get() {
            // Retrofit requires a base URL, and an absolute @Url passed to a call replaces it.
            return Retrofit.Builder()
                .client(okHttpClient.build())
                .baseUrl("http://localhost/")
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
        }

    private val okHttpClient: OkHttpClient.Builder
        get() {
            return OkHttpClient()
                .newBuilder()
                .addInterceptor(networkAvailabilityInterceptor)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .apply {
                    if (isLoggingEnabled) {
                        addInterceptor(loggingInterceptor)
                    }
                }
        }


    companion object {
        /**
         * Used for all three timeouts, in seconds.
         */
        private const val DEFAULT_TIMEOUT = 30L
    }

}
