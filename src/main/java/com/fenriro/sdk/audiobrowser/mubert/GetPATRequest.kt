/*
 * Groups the Moshi-mapped shapes of the GetServiceAccess call. GetPatRequestParams wraps a method
 * name around RequestPATParams. GetPatResponse carries a nullable Data holding the pat string and
 * a nullable Error.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

class GetPATRequest {

    @JsonClass(generateAdapter = true)
    data class GetPatResponse(
        @Json(name = "data") val data: Data?,
        @Json(name = "error") val error: com.fenriro.sdk.audiobrowser.mubert.Error?
    )

    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "code") val code: String,
        @Json(name = "text") val text: String,
        @Json(name = "pat") val pat: String
    )

    @JsonClass(generateAdapter = true)
    data class GetPatRequestParams(
        @Json(name = "method") val method: String = REQUEST_GET_MUBERT_PAT,
        @Json(name = "params") val params: RequestPATParams
    )

    @JsonClass(generateAdapter = true)
    class RequestPATParams(
        @Json(name = "custom_id") val customId: String,
        @Json(name = "license") val license: String,
        @Json(name = "token") val token: String
    )

}

/**
 * The default method name that each GetPatRequestParams gets unless the caller passes another one.
 */
internal const val REQUEST_GET_MUBERT_PAT = "GetServiceAccess"
