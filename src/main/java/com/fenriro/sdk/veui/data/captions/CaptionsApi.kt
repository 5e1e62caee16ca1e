/*
 * Retrofit calls to a captions service: upload PUTs the body as video/mp4 to a full URL with a
 * Content-Language header, and transcribe GETs a CaptionsApiResponse. Note that transcribe sends
 * its location as the "key" query and the API key as "api_key".
 */
package com.fenriro.sdk.veui.data.captions

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

internal interface CaptionsApi {
    @Headers("Content-Type: video/mp4")
    @PUT
    suspend fun upload(
        @Url baseUrl: String,
        @Header(value = "Content-Language") languageCode: String,
        @Query(value = "key") apiKey: String,
        @Body body: RequestBody,
    ): Response<Void>

    @GET
    suspend fun transcribe(
        @Url baseUrl: String,
        @Query(value = "api_key") apiKey: String,
        @Query(value = "key") location: String,
        @Query(value = "keep_alive") keepAlive: String,
    ): Response<CaptionsApiResponse>
}
