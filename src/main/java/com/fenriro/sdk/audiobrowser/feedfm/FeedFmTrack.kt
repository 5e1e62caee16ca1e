/*
 * One track record whose JSON names equal its property names; artistId is the only nullable field,
 * and genre, moods and styles are integer lists that are required but may be empty.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeedFmTrack(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String,
    @Json(name = "subtitle") val subtitle: String,
    @Json(name = "artistId") val artistId: Int?,
    @Json(name = "downloadUrl") val downloadUrl: String,
    @Json(name = "imageUrl") val imageUrl: String,
    @Json(name = "duration") val duration: Long,
    @Json(name = "genre") val genre: List<Int>,
    @Json(name = "moods") val moods: List<Int>,
    @Json(name = "styles") val styles: List<Int>,
)
