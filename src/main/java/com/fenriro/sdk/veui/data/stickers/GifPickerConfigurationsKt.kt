@file:JvmName("GifPickerConfigurationsKt")

package com.fenriro.sdk.veui.data.stickers

/**
 * Default placeholder key; Giphy requests made with it are not expected to load images.
 */
const val DEFAULT_STICKERS_API_KEY = "<-- Paste Giphy key here to load gif images -->"
