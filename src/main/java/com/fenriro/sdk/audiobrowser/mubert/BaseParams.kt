/*
 * Open Moshi-serializable base for request parameters, whose token is written under the JSON key
 * "pat".
 */
package com.fenriro.sdk.audiobrowser.mubert

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class BaseParams(
    @Json(name = "pat") val mubertPAT: String
)
