package com.fenriro.sdk.core.render.text

import androidx.annotation.StringRes

/**
 * Pairs render settings with the string resource naming the style.
 */
data class TextStyleInfo(
    val textRenderSettings: TextRenderSettings,
    @StringRes val textStyleRes: Int
)
