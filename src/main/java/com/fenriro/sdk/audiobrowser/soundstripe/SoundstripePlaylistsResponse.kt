/*
 * Models a page of playlists: the required list of playlist items plus the required links object.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SoundstripePlaylistsResponse(
    @Json(name = "data")
    val `data`: List<SoundstripePlaylistItem>,
    @Json(name = "links")
    val links: SoundstripeLinks
)
