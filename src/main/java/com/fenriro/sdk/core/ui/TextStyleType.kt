package com.fenriro.sdk.core.ui

/**
 * All possible text style item's type
 */
sealed class TextStyleType(open val id: Long) {

    /**
     * Id 0 is reserved for the absence of a text style.
     */
    object None : TextStyleType(0)

    data class Style(
        override val id: Long,
        val textStylePreview: Int
    ) : TextStyleType(id)
}
