/*
 * Holds the paging numbers of a sticker response, mapping the JSON count key to returnedCount; all
 * three are non-null Ints.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class StickerPaginationDTO(
    @Json(name = "offset")
    val offset: Int,
    @Json(name = "total_count")
    val totalCount: Int,
    @Json(name = "count")
    val returnedCount: Int
)
