package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A JSON API resource identifier: the id and type of a related resource.
 */
@JsonClass(generateAdapter = true)
data class SoundstripeSongRelationshipDataObject(
    @Json(name = "id")
    val id: String,
    @Json(name = "type")
    val type: String,
)
