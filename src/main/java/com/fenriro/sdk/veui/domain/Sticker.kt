/*
 * Holds a sticker's id, its title and two URL strings, one for the preview and one for the
 * original.
 */
package com.fenriro.sdk.veui.domain

data class Sticker(
    val id: String,
    val previewUrl: String,
    val originalUrl: String,
    val title: String
)
