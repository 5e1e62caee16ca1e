package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request track params
 */
@JsonClass(generateAdapter = true)
class RequestTrackParams(
        mubertPAT: String,
        @Json(name = "playlist")
    val playlist: String,
        @Json(name = "duration")
    val duration: String,
        @Json(name = "format")
    val format: String,
        @Json(name = "intencity")
    val intencity: String,
        @Json(name = "bitrate")
    val bitrate: String,
        @Json(name = "tracks_count")
    val tracksCount: String,
) : BaseParams(mubertPAT)
