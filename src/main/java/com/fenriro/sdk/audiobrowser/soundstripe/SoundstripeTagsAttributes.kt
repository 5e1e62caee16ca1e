/*
 * Carries the "name" and "category" strings, both of which are required and non-null when read
 * from JSON.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SoundstripeTagsAttributes(
    @Json(name = "name")
    val name: String,
    @Json(name = "category")
    val category: String
)
