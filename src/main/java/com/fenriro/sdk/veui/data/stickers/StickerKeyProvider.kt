/*
 * Exposes the API key taken from the GIF picker configuration as stickerKey.
 */
package com.fenriro.sdk.veui.data.stickers

internal class StickerKeyProvider(gifPickerConfigurations: GifPickerConfigurations) {

    val stickerKey = gifPickerConfigurations.giphyApiKey
}
