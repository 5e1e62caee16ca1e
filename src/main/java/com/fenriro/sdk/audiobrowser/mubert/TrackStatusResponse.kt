/*
 * Decoded status reply; either field may be absent, carrying task data or an API error.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class TrackStatusResponse(
    @Json(name = "data") val data: RequestTrackData?,
    @Json(name = "error") val error: Error?
)
