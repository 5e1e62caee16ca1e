/*
 * Holds the attributes of one included JSON entry. Every field is nullable: the loader reads name
 * and image from artist entries, and duration and versions from audio-file entries.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SoundstripeAudioAttributes(
    @Json(name = "description")
    val description: String?,
    @Json(name = "duration")
    val duration: Double?,
    @Json(name = "instrumental")
    val instrumental: Boolean?,
    @Json(name = "song_id")
    val songId: String?,
    @Json(name = "versions")
    val versions: SoundstripeAudioVersions?,
    @Json(name = "image")
    val image: String?,
    @Json(name = "name")
    val name: String?
)
