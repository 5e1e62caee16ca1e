/*
 * Holds the captions backend settings taken from a Bundle and lazily builds one Retrofit instance,
 * from which the V1 and V2 API interfaces are created. initialize reads a CaptionsConfig parcel,
 * sets the V2 flag and keeps each URL only if it is a network URL; the public getters return empty
 * strings when nothing is stored. The Retrofit instance, and so both API properties, is built on
 * first access and then cached. initialize must therefore run before captionsApiV1 or
 * captionsApiV2 is read, or both stay null for the life of this object. Every request passes the
 * network availability interceptor and then a body logger that masks the API key.
 */
package com.fenriro.sdk.veui.data.captions

import android.net.Uri
import android.os.Bundle
import com.fenriro.sdk.core.data.ExternalApiServiceInitializer
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.isNetworkUrl
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class CaptionsApiService(
    private val networkAvailabilityInterceptor: Interceptor,
) : ExternalApiServiceInitializer {

    private var config: CaptionsConfig? = null
    private var apiUploadUrl: String? = null
    private var apiTranscribeUrl: String? = null

    val apiKey: String
        get() = config?.apiKey.orEmpty()

    val uploadUrl: String
        get() = apiUploadUrl.orEmpty()

    val transcribeUrl: String
        get() = apiTranscribeUrl.orEmpty()

    internal val captionsApiV1: CaptionsApi? by lazy {
        captionsRetrofit?.create(CaptionsApi::class.java)
    }

    internal val captionsApiV2: CaptionsApiV2? by lazy {
        captionsRetrofit?.create(CaptionsApiV2::class.java)
    }

    private val captionsRetrofit: Retrofit? by lazy {
        provideCaptionsRetrofit()
    }

    /**
     * Logs full request and response bodies. The key is read on each log line, so the mask follows
     * the current config. An empty key is skipped because replacing an empty string would insert
     * the mask between every character.
     */
    private val logInterceptor: HttpLoggingInterceptor by lazy(LazyThreadSafetyMode.NONE) {
        HttpLoggingInterceptor {
            val key = apiKey
            SdkLogger.debug(TAG, if (key.isEmpty()) it else it.replace(key, "***"))
        }.setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    /**
     * Reads true until initialize runs; after that it is false when the Bundle holds no config.
     */
    var isV2: Boolean = true
        private set

    override fun initialize(extras: Bundle) {
        config = extras.getParcelable(ARG_CONFIG)
        isV2 = config?.isV2 ?: false

        // Kept only when it is a network URL. Otherwise, or if parsing throws, it becomes null and
        // a warning is logged, so uploadUrl reads as empty.
        apiUploadUrl = runCatching {
            Uri.parse(config?.uploadUrl.orEmpty())
                .takeIf { it.isNetworkUrl }?.toString()
                ?: run {
                    SdkLogger.warning(TAG, "Cannot find Caption Upload API Url: invalid scheme")
                    null
                }
        }.getOrElse {
            SdkLogger.warning(TAG, "Cannot find Caption Upload API Url: parsing")
            null
        }

        apiTranscribeUrl = runCatching {
            Uri.parse(config?.transcribeUrl.orEmpty())
                .takeIf { it.isNetworkUrl }?.toString()
                ?: run {
                    SdkLogger.warning(TAG, "Cannot find Caption Transcribe API Url: invalid scheme")
                    null
                }
        }.getOrElse {
            SdkLogger.warning(TAG, "Cannot find Caption Transcribe API Url: parsing")
            null
        }

        SdkLogger.debug(
            TAG,
            "Initialized: isV2 = $isV2, uploadUrl = ${apiUploadUrl}, transcribeUrl = ${apiTranscribeUrl}"
        )
    }

    private fun provideCaptionsOkHttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient()
            .newBuilder()
            .addInterceptor(networkAvailabilityInterceptor)
            .addInterceptor(logInterceptor)
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
    }

    private fun provideCaptionsRetrofit(): Retrofit? {
        // Both URLs must be non-blank. Retrofit requires the base URL below, but every V2 call
        // passes an absolute @Url that replaces it.
        if (!apiUploadUrl.isNullOrBlank() && !apiTranscribeUrl.isNullOrBlank()) {
            return Retrofit.Builder()
                .client(provideCaptionsOkHttpClientBuilder().build())
                .baseUrl("http://localhost/")
                .addConverterFactory(MoshiConverterFactory.create())
                .build()
        } else {
            SdkLogger.warning(TAG, "Cannot create captions service: not initialized")
            return null
        }
    }

    companion object {
        // V1
        const val ARG_API_KEY = "ARG_API_KEY"
        const val ARG_CAPTIONS_UPLOAD_URL = "ARG_CAPTIONS_UPLOAD_URL"
        const val ARG_CAPTIONS_TRANSCRIBE_URL = "ARG_CAPTIONS_TRANSCRIBE_URL"

        // V2
        const val ARG_API_KEY_V2 = "ARG_API_KEY_V2"

        // Common
        const val ARG_CONFIG = "ARG_CONFIG"

        private const val TAG = "CaptionsApi"

        // Connect, read and write timeout in seconds.
        private const val DEFAULT_TIMEOUT = 300L
    }
}
