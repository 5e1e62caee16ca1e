/*
 * Holds a list of entries under "data" and a links object under "links"; both are required.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class SoundstripeTagsResponse(
    @Json(name = "data")
    val data: List<SoundstripeTagsData>,
    @Json(name = "links")
    val links: SoundstripeLinks
)
