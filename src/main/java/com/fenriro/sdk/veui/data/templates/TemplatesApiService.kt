/*
 * Exposes a TemplatesApi backed by a Retrofit client built on first use. Reading api creates
 * retrofit, which builds an OkHttp client with the supplied interceptor, a header-level logger
 * writing to SdkLogger, and 20-second timeouts. The lazy properties use NONE mode, which has no
 * locking, so first access should happen on one thread.
 */
package com.fenriro.sdk.veui.data.templates

import com.fenriro.sdk.core.ext.SdkLogger
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class TemplatesApiService(
    private val networkAvailabilityInterceptor: Interceptor,
) {
    // The server's address is a setting (fenriro.templates.url), so a run can point it at this machine.
    val baseUrl: String = System.getProperty("fenriro.templates.url", "https://templates-cdn.example")

    /**
     * Refers to retrofit declared below, which works because the lazy body runs only on first
     * access, after construction.
     */
    val api: TemplatesApi by lazy(mode = LazyThreadSafetyMode.NONE) {
        retrofit.create(TemplatesApi::class.java)
    }

    private val retrofit: Retrofit by lazy(mode = LazyThreadSafetyMode.NONE) {
        buildRetrofit()
    }

    private val logInterceptor: HttpLoggingInterceptor by lazy(mode = LazyThreadSafetyMode.NONE) {
        HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
            SdkLogger.debug(TAG, it)
        }).setLevel(HttpLoggingInterceptor.Level.HEADERS)
    }

    /**
     * Interceptors run in the order added, so a request the first one ends without proceeding
     * never reaches the logger.
     */
    private fun buildHttpClient(): OkHttpClient.Builder = OkHttpClient()
        .newBuilder()
        .addInterceptor(networkAvailabilityInterceptor)
        .addInterceptor(logInterceptor)
        .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
        .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)

    /**
     * MoshiConverterFactory.create() uses a default Moshi, which finds TemplatesResponse's adapter
     * through its JsonClass annotation.
     */
    private fun buildRetrofit(): Retrofit {
        val builder: Retrofit.Builder =
            Retrofit.Builder()
                .client(buildHttpClient().build())
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create())

        return builder.build()
    }

    companion object {
        const val TAG = "TemplatesApi"
        /**
         * Seconds, applied separately to connect, read and write.
         */
        private const val DEFAULT_TIMEOUT = 20L
    }
}
