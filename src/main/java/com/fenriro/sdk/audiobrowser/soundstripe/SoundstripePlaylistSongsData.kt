/*
 * Wraps a playlist's song references, read from a required data array.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SoundstripePlaylistSongsData(
    @Json(name = "data")
    val `data`: List<SoundstripeSongRelationshipDataObject>
)
