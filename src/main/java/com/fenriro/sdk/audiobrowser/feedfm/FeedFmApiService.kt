package com.fenriro.sdk.audiobrowser.feedfm

import android.content.Context
import com.fenriro.sdk.core.ext.SdkLogger
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Retrofit and the API proxy are built lazily on first use of api.
 */
internal class FeedFmApiService(
    private val context: Context,
    private val networkAvailabilityInterceptor: Interceptor
) {

    companion object {
        const val BASE_URL = "https://feedfm-cdn.example"
        const val TAG = "FeedFm"
        private const val DEFAULT_TIMEOUT = 20L // sec
    }

    /**
     * Synchronized: AI clipping asks for its themes' tracks from several threads at once, and each client opens its own
     * cache on cacheDir (two caches there fail each other's writes, or find the journal corrupt and empty the folder).
     */
    private val feedFmRetrofit: Retrofit by lazy {
        buildRetrofit()
    }

    val api: FeedFmApi by lazy(mode = LazyThreadSafetyMode.NONE) {
        feedFmRetrofit.create(FeedFmApi::class.java)
    }

    private val logInterceptor: HttpLoggingInterceptor by lazy(mode = LazyThreadSafetyMode.NONE) {
        HttpLoggingInterceptor { SdkLogger.debug(tag = TAG, message = it) }
            .setLevel(HttpLoggingInterceptor.Level.HEADERS)
    }

    private fun buildHttpClient(): OkHttpClient.Builder {
        // The availability interceptor runs first, so it can stop a request before the cache or
        // logging sees it.
        return OkHttpClient().newBuilder()
            .addInterceptor(networkAvailabilityInterceptor)
            .cache(Cache(context.cacheDir, 10L * 1024L * 1024L))
            .addInterceptor(logInterceptor)
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
    }

    private fun buildRetrofit(): Retrofit {
        return Retrofit.Builder()
            .client(buildHttpClient().build())
            // The catalogue's address is a setting (fenriro.feedfm.url), so a run can point it at this machine.
            .baseUrl(System.getProperty("fenriro.feedfm.url", BASE_URL))
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
    }
}
