/*
 * Builds a Retrofit client for the Giphy API on first use and exposes GiphyStickerApi on it.
 * Reading giphyStickerApi forces giphyRetrofit, which builds an OkHttp client with
 * network-availability, API-key and logging interceptors and 60-second timeouts. The key is taken
 * from stickerKeyProvider once, when that client is built.
 */
package com.fenriro.sdk.veui.data.stickers

import com.fenriro.sdk.core.ext.SdkLogger
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class GiphyApiService(
    private val networkAvailabilityInterceptor: Interceptor,
    private val stickerKeyProvider: StickerKeyProvider
) {

    val giphyStickerApi: GiphyStickerApi by lazy { giphyRetrofit.create(GiphyStickerApi::class.java) }

    private val giphyRetrofit: Retrofit by lazy {
        provideGiphyRetrofit()
    }

    /**
     * NONE is enough here because this is only read while the client is built inside the
     * synchronized giphyRetrofit lazy.
     */
    private val giphyApiKeyInterceptor: GiphyApiKeyInterceptor by lazy(LazyThreadSafetyMode.NONE) {
        GiphyApiKeyInterceptor(apiKey = stickerKeyProvider.stickerKey)
    }

    private val loggInterceptor: HttpLoggingInterceptor by lazy(LazyThreadSafetyMode.NONE) {
        HttpLoggingInterceptor {
            SdkLogger.debug(TAG, it)
        }.setLevel(HttpLoggingInterceptor.Level.BASIC)
    }


    /**
     * Interceptors run in the order they are added, so the network check comes first, then the key
     * is appended, and logging sees the request with the key.
     */
    private fun provideGiphyOkHttpClientBuilder(): OkHttpClient.Builder =
        OkHttpClient()
            .newBuilder()
            .addInterceptor(networkAvailabilityInterceptor)
            .addInterceptor(giphyApiKeyInterceptor)
            .addInterceptor(loggInterceptor)
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)

    /**
     * Retrofit rejects a base URL that has no trailing slash, so an override must also end with
     * one.
     */
    private fun provideGiphyRetrofit(): Retrofit = Retrofit.Builder()
        .client(provideGiphyOkHttpClientBuilder().build())
        // The service's address is a setting (fenriro.giphy.url), so a run can point it at this machine.
        .baseUrl(System.getProperty("fenriro.giphy.url", GIPHY_ENDPOINT))
        .addConverterFactory(MoshiConverterFactory.create())
        .build()

    /**
     * Companion object for service constants
     */
    companion object {
        private const val GIPHY_ENDPOINT = "https://api.giphy.com/v1/"
        private const val TAG = "Giphy"
        private const val DEFAULT_TIMEOUT = 60L
    }
}
