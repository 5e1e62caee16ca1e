/*
 * Response envelope holding a Data payload and an Error, either of which may be null.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetPlayMusicResponse(
    @Json(name = "data") val data: Data?,
    @Json(name = "error") val error: Error?
)
