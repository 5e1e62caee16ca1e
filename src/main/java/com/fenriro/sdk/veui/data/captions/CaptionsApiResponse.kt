package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both fields are required; missing or null values fail parsing.
 */
@JsonClass(generateAdapter = true)
data class CaptionsApiResponse(
    @Json(name="text") val text: String,
    @Json(name="segments") val segments: List<Segment>,
)
