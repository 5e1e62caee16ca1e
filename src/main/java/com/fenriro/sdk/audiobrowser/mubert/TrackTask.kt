/*
 * One task entry from the service: id, numeric and text status, and a download link; all four are
 * required.
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class TrackTask(
    @Json(name = "task_id") val taskId: String,
    @Json(name = "task_status_code") val statusCode: Int,
    @Json(name = "task_status_text") val statusName: String,
    @Json(name = "download_link") val url: String
)
