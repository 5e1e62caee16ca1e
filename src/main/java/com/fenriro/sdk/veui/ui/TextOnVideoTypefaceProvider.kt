/*
 * Declares a source of typefaces for text on video, plus a filter that keeps only usable
 * typefaces: those with a resource id, or with a TTF file that exists on disk.
 */
package com.fenriro.sdk.veui.ui

import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import java.util.ArrayList

/**
 * Provides a list of type faces of text added to the video.
 */
interface TextOnVideoTypefaceProvider {

    val textOnVideoTypefaceResources: List<TextOnVideoTypeface>
}

internal fun List<TextOnVideoTypeface>.getTextStyleFonts(): MutableList<TextOnVideoTypeface> {
    val typefaces: MutableList<TextOnVideoTypeface> = ArrayList()

    for (typeface in this) {
        if (typeface.resId != null || (typeface.ttfFile != null && typeface.ttfFile.exists())) {
            typefaces.add(typeface)
        }
    }

    return typefaces
}
