/*
 * The top-level sticker response: a required list of stickers plus optional pagination.
 */
package com.fenriro.sdk.veui.data.stickers

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class StickerResponse(
    val data : List<StickerGifDTO>,
    val pagination : StickerPaginationDTO?
)
