/*
 * Holds one timed caption word, with start and end times read from the JSON keys shown.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Segment(
    @Json(name = "start") val startMs: Long,
    @Json(name = "end") val endMs: Long,
    @Json(name = "word") val word: String
)
