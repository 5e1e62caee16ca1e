/*
 * Holds the three required strings of a create-job reply, read from the snake_case JSON keys
 * shown.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CaptionsCreateJobResponse(
    @Json(name = "upload_url")
    val uploadUrl: String,
    @Json(name = "file_url")
    val fileUrl: String,
    @Json(name = "job_id")
    val jobId: String,
)
