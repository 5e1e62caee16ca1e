package com.fenriro.sdk.veui.data.stickers

/**
 * Holds the Giphy settings for the gif picker; the key and rating may be reassigned after
 * construction.
 */
data class GifPickerConfigurations(
    /**
     * Giphy api key
     */
    var giphyApiKey: String = DEFAULT_STICKERS_API_KEY,

    /**
     * This property filters giphy search content to ensure that the results are appropriate for a specific age range.
     */
    var giphyRating: String = "",

    /**
     * List with stickers or stickers search
     */
    val mode: GifPickerMode = GifPickerMode.Search,
)

/**
 * Default placeholder key; Giphy requests made with it are not expected to load images.
 */
const val DEFAULT_STICKERS_API_KEY = "<-- Paste Giphy key here to load gif images -->"
