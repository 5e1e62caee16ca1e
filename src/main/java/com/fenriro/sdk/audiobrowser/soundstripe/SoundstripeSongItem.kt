/*
 * Holds one song record read from JSON: a string id and type plus nested attributes and
 * relationships objects, each bound to its key.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SoundstripeSongItem(
    @Json(name = "id")
    val id: String,
    @Json(name = "type")
    val type: String,
    @Json(name = "attributes")
    val attributes: SoundstripeSongAttributes,
    @Json(name = "relationships")
    val relationships: SoundstripeSongRelationships,
)
