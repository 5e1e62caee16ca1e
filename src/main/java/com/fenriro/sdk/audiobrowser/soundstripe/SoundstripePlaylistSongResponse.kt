/*
 * Models a single-playlist response: the playlist item under data and an untyped included list,
 * both required.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SoundstripePlaylistSongResponse(
    @Json(name = "data")
    val `data`: SoundstripePlaylistItem,
    @Json(name = "included")
    val included: List<Any>
)
