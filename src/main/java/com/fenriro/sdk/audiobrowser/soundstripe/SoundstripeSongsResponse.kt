/*
 * Pairs one song item read from "data" with the item list read from "included"; neither property
 * may be null.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SoundstripeSongsResponse(
    @Json(name = "data")
    val data: SoundstripeSongItem,
    @Json(name = "included")
    val included: List<SoundstripeItem>
)
