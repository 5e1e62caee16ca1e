package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request body for creating a captions job
 */
@JsonClass(generateAdapter = true)
data class CaptionsCreateJobRequest(
    @Json(name = "filename")
    val filename: String,
    @Json(name = "content_type")
    val contentType: String,
    @Json(name = "source_language_code")
    val sourceLanguageCode: String,
)
