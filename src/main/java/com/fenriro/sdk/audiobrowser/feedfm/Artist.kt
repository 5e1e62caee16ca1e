/*
 * Moshi-serialized artist record; ArtistJsonAdapter requires all four fields to be present and
 * non-null.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Artist(
        @Json(name = "name") val name: String,
        @Json(name = "imageUrl") val imageUrl: String,
        @Json(name = "id") val id: Int,
        @Json(name = "others") val others: Boolean
)
