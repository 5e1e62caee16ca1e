/*
 * Moshi-mapped captions response with full text and word segments, plus helpers for a segment
 * list's time span (zero when empty) and its space-joined words.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CaptionsApiResponse(
    @Json(name="text") val text: String,
    @Json(name="segments") val segments: List<Segment>,
)

internal fun List<Segment>.totalDurationMs(): Long = if (isEmpty()) {
    0L
} else {
    last().endMs - first().startMs
}

internal fun List<Segment>.text(): String = joinToString(separator = " ", transform = { it.word })
