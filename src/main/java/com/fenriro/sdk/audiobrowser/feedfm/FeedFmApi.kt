/*
 * Two Retrofit calls: a GET of /response.json that may be cached for a day and is parsed into
 * FeedFmResponse, and a streamed GET of any absolute file URL.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Streaming
import retrofit2.http.Url

internal interface FeedFmApi {

    @Headers("Cache-Control: max-age=86400")
    @GET("/response.json")
    suspend fun loadData(@HeaderMap headers: Map<String, String>): FeedFmResponse

    @Streaming
    @GET
    suspend fun downloadFile(
        @Url fileUrl: String,
        @HeaderMap headers: Map<String, String>
    ): ResponseBody
}
