/*
 * Receives text together with a color int, and exposes a colorCountPage count.
 */
package com.fenriro.sdk.core.data

interface TextOnMaskHandler {
    val colorCountPage: Int
    fun applyText(text: String, color: Int)
}
