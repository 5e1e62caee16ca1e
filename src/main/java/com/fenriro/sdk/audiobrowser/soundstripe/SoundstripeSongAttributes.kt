/*
 * Models a song's attributes. Every field is nullable, so absent or null keys simply leave nulls.
 * key, playlist_ids and tags are typed Any and keep whatever JSON shape arrives, such as maps,
 * lists or strings.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SoundstripeSongAttributes(
    @Json(name = "bpm")
    val bpm: Int?,
    @Json(name = "description")
    val description: String?,
    @Json(name = "energy")
    val energy: String?,
    @Json(name = "explicit")
    val explicit: Boolean?,
    @Json(name = "key")
    val key: Any?,
    @Json(name = "lyrics")
    val lyrics: String?,
    @Json(name = "playlist_ids")
    val playlistIds: Any?,
    @Json(name = "tags")
    val tags: Any?,
    @Json(name = "title")
    val title: String?
)
