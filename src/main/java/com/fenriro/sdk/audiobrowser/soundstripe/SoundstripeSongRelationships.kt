/*
 * Groups a song's two relationship lists, artists and audio_files, which share the same
 * data-wrapper shape.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SoundstripeSongRelationships(
    @Json(name = "artists")
    val artists: SoundstripeSongRelationshipData,
    @Json(name = "audio_files")
    val audioFiles: SoundstripeSongRelationshipData,
)
