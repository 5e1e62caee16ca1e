/*
 * Request body listing track tasks, written under the JSON key "tasks" by a generated adapter.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class RequestTrackData(
    @Json(name = "tasks")
    val tasks: List<TrackTask>
)
