/*
 * Moshi model of an error body with the same code and text fields as ApiException.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Error(
    @Json(name = "code") val code: Int,
    @Json(name = "text") val text: String
)
