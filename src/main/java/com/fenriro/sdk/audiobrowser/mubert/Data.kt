/*
 * Moshi wrapper whose "categories" JSON array decodes into a list of Category objects.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Data(
    @Json(name = "categories") val categories: List<Category>
)
