/*
 * JSON body listing selected track ids under the "ids" key, read and written by a Moshi adapter.
 */
package com.fenriro.sdk.ve.data.aiclipping

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SelectedTracksRequestBody(
    @Json(name = "ids")
    val ids: List<String>
)
