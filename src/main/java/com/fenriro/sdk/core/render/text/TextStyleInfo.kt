package com.fenriro.sdk.core.render.text

import androidx.annotation.DrawableRes

/**
 * Pairs render settings with the drawable that previews the style. TextStyles sets them as
 * renderSettings and previewRes; the editors read them as textRenderSettings and textStyleRes.
 */
data class TextStyleInfo(
    val renderSettings: TextRenderSettings,
    @DrawableRes val previewRes: Int
) {
    val textRenderSettings get() = renderSettings
    val textStyleRes get() = previewRes
}
