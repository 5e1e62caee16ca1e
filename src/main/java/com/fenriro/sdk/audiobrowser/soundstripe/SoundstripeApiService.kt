/*
 * Builds the one Retrofit instance for catalogue calls and exposes the generated API through api.
 * The first access to api creates Retrofit, which builds an OkHttp client. That client runs the
 * network-availability check, then body logging, and last, at the network layer, the auth header.
 * All three lazies initialize without locking.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.fenriro.sdk.core.ext.SdkLogger
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class SoundstripeApiService(
    private val networkAvailabilityInterceptor: Interceptor
) {
    private val soundstripe by lazy(LazyThreadSafetyMode.NONE) {
        provideSoundstripeRetrofit()
    }
    private val logInterceptor by lazy(LazyThreadSafetyMode.NONE) {
        HttpLoggingInterceptor {
            SdkLogger.debug(TAG, it)
        }.apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
    }
    val api by lazy(LazyThreadSafetyMode.NONE) {
        soundstripe.create(SoundstripeApi::class.java)
    }

    private fun provideMusicLibraryOkHttpClientBuilder(): OkHttpClient.Builder {
        // Application interceptors run in the order added, before network interceptors. So the log
        // shows requests before AddHeaderInterceptor inserts the auth header.
        return OkHttpClient()
            .newBuilder()
            .addInterceptor(networkAvailabilityInterceptor)
            .addInterceptor(logInterceptor)
            .addNetworkInterceptor(AddHeaderInterceptor())
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
    }

    private fun provideSoundstripeRetrofit(): Retrofit {
        // The base URL comes from a system property, with BASE_URL as the fallback. Moshi decodes
        // responses into the @JsonClass models through their generated adapters.
        return Retrofit.Builder()
            .client(
                provideMusicLibraryOkHttpClientBuilder()
                    .build()
            )
            // The catalogue's address is a setting (fenriro.soundstripe.url), so a run can point it at this machine.
            .baseUrl(System.getProperty("fenriro.soundstripe.url", BASE_URL))
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
    }

    internal companion object {
        const val TAG = "SoundstripeApi"
        const val AUTH_HEADER_NAME = "x-authorization"

        private const val BASE_URL = "https://soundstripe-proxy.example"

        /**
         * Applied separately as the connect, read and write timeout, each in seconds.
         */
        private const val DEFAULT_TIMEOUT = 60L
    }
}
