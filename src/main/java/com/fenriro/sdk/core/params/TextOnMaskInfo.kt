package com.fenriro.sdk.core.params

/**
 * Representation of text drawn on the mask to share it with EffectPlayer
 * @param area identification of the area for text
 * @param text text to the drawn over area
 * @param color color of text
 */
data class TextOnMaskInfo(val area: String, val text: String, val color: Int)
