/*
 * Holds a named typeface together with the source of its font data. toFontBuffer loads that data
 * through TextImageUtils: a set ttfFile takes precedence over resId, and a null resId is passed as
 * 0.
 */
package com.fenriro.sdk.veui.domain.textonvideo

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.FontRes

import com.fenriro.sdk.core.render.text.TextImageUtils

import java.io.File
import java.nio.Buffer

data class TextOnVideoTypeface(
    val name: String,
    val typeface: Typeface,
    val ttfFile: File? = null,
    @FontRes val resId: Int? = null
) {
    fun toFontBuffer(context: Context): Buffer {
        return if (ttfFile != null) {
            TextImageUtils.loadFontDataFromFile(ttfFile.path.orEmpty())
        } else {
            TextImageUtils.loadFontDataFromResourceId(context, resId ?: 0)
        }
    }
}
