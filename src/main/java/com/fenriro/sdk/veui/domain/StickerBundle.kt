/*
 * Pairs a list of stickers with a pagination result that may be null.
 */
package com.fenriro.sdk.veui.domain

data class StickerBundle(
    val stickers: List<Sticker>,
    val pagination: StickerPaginationResult?
)
