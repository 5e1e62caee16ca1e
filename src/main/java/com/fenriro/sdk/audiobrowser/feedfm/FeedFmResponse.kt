/*
 * Moshi model of the feed response whose generated adapter maps each JSON key to a property;
 * popular_tracks holds plain strings, the other lists typed objects.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedFmResponse(

    @Json(name = "tracks")
    val tracks: List<FeedFmTrack>,

    @Json(name = "popular_tracks")
    val popularTracks: List<String>,

    @Json(name = "moods")
    val moods: List<Category>,

    @Json(name = "genres")
    val genres: List<Category>,

    @Json(name = "styles")
    val styles: List<Category>,

    @Json(name = "artists")
    val artists: List<Artist>

)
