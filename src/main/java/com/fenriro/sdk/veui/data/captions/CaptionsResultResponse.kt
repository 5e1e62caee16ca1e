/*
 * Holds a caption job result: a required job id and status, plus an optional transcription URL and
 * an optional nested transcription.
 */
package com.fenriro.sdk.veui.data.captions

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class CaptionsResultResponse(
    @param:Json(name = "job_id")
    val jobId: String,
    @param:Json(name = "status")
    val status: String,
    @param:Json(name = "transcriptionUrl")
    val transcriptionUrl: String?,
    @param:Json(name = "transcription")
    val transcription: CaptionsApiResponse?,
)
