/*
 * Holds a post label's text and color, and gives the color as a #-prefixed hex string.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class DTOPostLabel(
    val id: Int?,
    val label: String,
    val color: String
) {

    fun isValidLabel(): Boolean {
        return label.isNotEmpty() && color.isNotEmpty()
    }

    val hexColor: String
        get() {
            if (color.isEmpty()) {
                return ""
            }
            // For example, "ff0000" becomes "#ff0000", and "#ff0000" is returned unchanged.
            return if (color.first() != '#') {
                "#$color"
            } else color
        }
}
