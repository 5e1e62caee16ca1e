package com.fenriro.sdk.veui.domain

/**
 * A page of a sticker search: where it starts, how many stickers the search holds and how many the page returned.
 */
data class StickerPaginationResult(
    val offset: Int,
    val totalCount: Int,
    val count: Int
)
