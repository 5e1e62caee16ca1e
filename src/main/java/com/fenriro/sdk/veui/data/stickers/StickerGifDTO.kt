/*
 * Moshi-generated adapters parse sticker JSON. The image renditions and their URLs are nullable,
 * so incomplete entries still parse and are dropped later during mapping.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class StickerGifDTO(
    @Json(name = "id") val id: String,
    @Json(name = "images") val images: Images,
    @Json(name = "title") val title: String,
) {
    @JsonClass(generateAdapter = true)
    data class Images(
        @Json(name = "fixed_height_small") val preview: GifData?,
        @Json(name = "original") val original: GifData?
    )

    @JsonClass(generateAdapter = true)
    data class GifData(
        @Json(name = "url") val url: String?
    )
}
