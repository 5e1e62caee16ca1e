/*
 * Moshi model of one resource entry, with its id, type string and nested audio attributes, visible
 * only within the module.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SoundstripeItem(
    @Json(name = "id") val id: String,
    @Json(name = "type") val type: String,
    @Json(name = "attributes") val attributes: SoundstripeAudioAttributes,
)
