/*
 * Supplies text-on-video colors as resource ids taken from TextOnVideoColor.availableColors, with
 * DEFAULT_FOREGROUND as the fallback.
 */
package com.fenriro.sdk.veui.domain.textonvideo

import android.content.Context
import androidx.core.content.ContextCompat
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider

class DefaultTextOnVideoColorProvider : TextOnVideoColorProvider {
    override val textColorResourcesList = TextOnVideoColor.availableColors.map { it.colorRes }
    override val defaultForegroundColorResource = TextOnVideoColor.DEFAULT_FOREGROUND.colorRes
    /**
     * Returns the resource of the matched entry's paired color, and uses DEFAULT_FOREGROUND when
     * the id matches no entry.
     */
    override fun findColorResource(colorRes: Int, isForForeground: Boolean): Int =
        TextOnVideoColor.findByColor(colorRes, TextOnVideoColor.DEFAULT_FOREGROUND)
            .getPairColor(isForForeground)
            .colorRes

    override fun findColorResourceByColor(context: Context, color: Int): Int? {
        // Compares resolved color values, not ids, and returns the first match or null.
        val pair = TextOnVideoColor.availableColors
            .firstOrNull { color == ContextCompat.getColor(context, it.colorRes) }
            ?: return null

        return pair.colorRes
    }
}
