/*
 * Picker modes: a Giphy search, or a fixed list of sticker IDs.
 */
package com.fenriro.sdk.veui.data.stickers

sealed class GifPickerMode {
    object Search : GifPickerMode()
    data class List(val stickersIds: MutableList<String>) : GifPickerMode()
}
