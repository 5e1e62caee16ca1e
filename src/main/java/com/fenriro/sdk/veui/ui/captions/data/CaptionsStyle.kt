/*
 * Captions styling: alignment, typeface name, background fill flag, a color resource id and a text
 * style id.
 */
package com.fenriro.sdk.veui.ui.captions.data

import androidx.annotation.ColorRes
import com.fenriro.sdk.core.ui.TextOnVideoAlignment

data class CaptionsStyle(
    val alignment: TextOnVideoAlignment,
    val typefaceName: String,
    val isTextFillBackground: Boolean,
    @ColorRes val selectedColorRes: Int,
    val textStyleId: Long
)
