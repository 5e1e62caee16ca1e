/*
 * Wraps the list of relationship entries found under the JSON key data.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SoundstripeSongRelationshipData(
    @Json(name = "data")
    val data: List<SoundstripeSongRelationshipDataObject>,
)
