/*
 * Models one list response for Moshi: song entries, related included items and links, all three
 * required and non-null.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SoundstripeResponse(
    @Json(name = "data")
    val data: List<SoundstripeSongItem>,
    @Json(name = "included")
    val included: List<SoundstripeItem>,
    @Json(name = "links")
    val links: SoundstripeLinks
)
