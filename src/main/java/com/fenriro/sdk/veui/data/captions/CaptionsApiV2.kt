/*
 * Declares the V2 captions calls, each taking an absolute URL per request instead of using the
 * Retrofit base URL.
 */
package com.fenriro.sdk.veui.data.captions

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

/**
 * Captions API v2
 */
internal interface CaptionsApiV2 {
    @POST
    suspend fun createJob(
        @Url baseUrl: String,
        @Header("X-API-Key") apiKey: String,
        @Body request: CaptionsCreateJobRequest,
    ): Response<CaptionsCreateJobResponse>

    /**
     * Sends the raw body with no API key header, unlike the other two calls.
     */
    @PUT
    suspend fun upload(
        @Url baseUrl: String,
        @Body body: RequestBody
    ): Response<Void>

    @GET
    suspend fun transcribe(
        @Url baseUrl: String,
        @Header("X-API-Key") apiKey: String,
    ): Response<CaptionsResultResponse>
}
