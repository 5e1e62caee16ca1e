/*
 * Supplies text-on-video settings: the font list, loaded once from the typeface provider, and a
 * pair of colors built from the user's chosen color.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.core.render.text.TextStyles
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import com.fenriro.sdk.veui.ui.TextOnVideoTypefaceProvider

class TextEffectParamsProvider(
    val typefaceProvider: TextOnVideoTypefaceProvider,
    val textStyles: TextStyles,
    val textOnVideoColorProvider: TextOnVideoColorProvider,
    val colorProvider: TextOnVideoColorProvider
) {
    /**
     * Loaded on first access without thread synchronization, so that first access should happen on
     * a single thread.
     */
    val fonts: List<TextOnVideoTypeface> by lazy(LazyThreadSafetyMode.NONE) { typefaceProvider.textOnVideoTypefaceResources }

    fun getCurrentTextColorRes(
        isTextFillBackground: Boolean,
        selectedColor: Int
    ): Pair<Int, Int> {
        // With fill background on, the pair is (lookup with false, selected). Otherwise it is
        // (selected, lookup with true).
        return  if (isTextFillBackground) {
            Pair(textOnVideoColorProvider.findColorResource(selectedColor, false), selectedColor)
        } else {
            Pair(selectedColor, textOnVideoColorProvider.findColorResource(selectedColor, true))
        }
    }

    companion object {
        const val DEFAULT_TEXT_SIZE = 80f
    }
}
