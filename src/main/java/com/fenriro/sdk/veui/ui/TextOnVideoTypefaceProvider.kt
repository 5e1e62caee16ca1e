package com.fenriro.sdk.veui.ui

import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface

/**
 * Provides a list of type faces of text added to the video.
 */
interface TextOnVideoTypefaceProvider {

    /**
     * getTextStyleFonts drops entries that have neither a resource id nor an existing font file.
     */
    val textOnVideoTypefaceResources: List<TextOnVideoTypeface>
}
