package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Mubert response top-level fields
 */
@JsonClass(generateAdapter = true)
internal class RequestTrackResponse(
    @Json(name = "data")
    val data: RequestTrackData?,
    @Json(name = "error")
    val error: Error?
)
