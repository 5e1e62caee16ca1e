/*
 * Holds the total count from a JSON total_count key, which may be null.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SoundstripeLinksMeta(
    @Json(name = "total_count")
    val count: Int?
)
