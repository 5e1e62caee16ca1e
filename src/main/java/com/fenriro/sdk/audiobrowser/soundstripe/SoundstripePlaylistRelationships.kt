/*
 * Models a playlist's relationships: its categories and its song data, both required and read from
 * the JSON keys playlist_categories and songs.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SoundstripePlaylistRelationships(
    @Json(name = "playlist_categories")
    val playlistCategories: SoundstripePlaylistCategories,
    @Json(name = "songs")
    val songs: SoundstripePlaylistSongsData
)
