/*
 * Retrofit interface whose calls each take their URL at call time through @Url and return the raw
 * ResponseBody for the caller to parse.
 */
package com.fenriro.sdk.ve.data.aiclipping

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface AiClippingApi {

    @GET
    suspend fun getTrack(@Url url: String): ResponseBody

    @POST
    suspend fun getTracks(
        @Url url: String,
        @Body ids: SelectedTracksRequestBody
    ): ResponseBody

    @Streaming
    @GET
    suspend fun getData(@Url url: String): ResponseBody
}
