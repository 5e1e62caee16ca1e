package com.fenriro.sdk.veui.ui

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.fenriro.sdk.veui.domain.textonvideo.DefaultTextOnVideoColorProvider

/**
 * Provides colors used in the text style settings for the added text item to the video.
 */
interface TextOnVideoColorProvider {

    val defaultForegroundColorResource: Int
    fun findColorResource(@ColorRes colorRes: Int, isForForeground: Boolean): Int
    /**
     * Maps a resolved color int back to a color resource id; null when none is found.
     */
    fun findColorResourceByColor(context: Context, @ColorInt color: Int): Int?
    val textColorResourcesList: List<Int>
}

/**
 * Creates the default implementation of the [TextOnVideoColorProvider] interface.
 */
fun TextOnVideoColorProvider(): TextOnVideoColorProvider = DefaultTextOnVideoColorProvider()
