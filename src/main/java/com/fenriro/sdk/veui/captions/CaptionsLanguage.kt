/*
 * Lists the caption languages on offer, each pairing a string resource for its display name with a
 * locale code such as en-US.
 */
package com.fenriro.sdk.veui.captions

import androidx.annotation.StringRes
import com.fenriro.sdk.veui.R

enum class CaptionsLanguage(
    @StringRes
    val resId: Int,
    val code: String
) {
    ENGLISH(R.string.language_english, "en-US"),
    MANDARIN(R.string.language_mandarin, "zh-CN"),
    PORTUGUESE(R.string.language_portuguese, "pt-BR"),
    SPANISH(R.string.language_spanish, "es-US"),
    ARABIC(R.string.language_arabic, "ar-SA"),
    ARABIC_GULF(R.string.language_arabic_gulf, "ar-AE")
}
