package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json

/**
 * The playlist's "playlist_categories" relationship: the identifiers of its categories.
 */
data class SoundstripePlaylistCategories(
    @Json(name = "data")
    val `data`: List<SoundstripeSongRelationshipDataObject>
)
