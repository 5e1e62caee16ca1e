/*
 * Moshi model of a channel that reads its numeric id from "channel_id" and its display name from
 * "name".
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Channel(
    @Json(name = "channel_id") val channelId: Int,
    @Json(name = "name") val name: String
)
