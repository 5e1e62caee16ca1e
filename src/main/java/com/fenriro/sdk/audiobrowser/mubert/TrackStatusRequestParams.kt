/*
 * Request body for a status query: method name, defaulting to "TrackStatus", plus BaseParams.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class TrackStatusRequestParams(
    @Json(name = "method") val method: String = "TrackStatus",
    @Json(name = "params") val params: BaseParams
)
