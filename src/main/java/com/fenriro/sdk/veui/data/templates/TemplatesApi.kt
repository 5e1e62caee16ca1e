/*
 * Declares one Retrofit call: GET /response.json, uncached, with caller-supplied headers, decoded
 * as TemplatesResponse.
 */
package com.fenriro.sdk.veui.data.templates

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers

interface TemplatesApi {
    @GET("/response.json")
    @Headers("Cache-control: no-cache")
    suspend fun fetch(@HeaderMap headers: Map<String, String>): TemplatesResponse
}
