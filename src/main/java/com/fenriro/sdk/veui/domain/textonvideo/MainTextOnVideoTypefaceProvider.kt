/*
 * Builds the list of text typefaces once, at construction. Bundled fonts from an optional array
 * resource come first. They are followed by the system font map, which is read by reflection and
 * matched against parsed font names to find font files under /system/fonts. Any exception during
 * this is logged and leaves the list empty, which drops the bundled fonts too.
 */
package com.fenriro.sdk.veui.domain.textonvideo

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.ArrayRes
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.extractFonts
import com.fenriro.sdk.veui.domain.textonvideo.parser.parseFontsXML
import com.fenriro.sdk.veui.ui.TextOnVideoTypefaceProvider
import java.io.File

/**
 * Provides typefaces from parsing system fonts list
 */
class MainTextOnVideoTypefaceProvider(
    context: Context,
    @ArrayRes private val fontsArrayResId: Int? = null
) :
    TextOnVideoTypefaceProvider {
    override val textOnVideoTypefaceResources: List<TextOnVideoTypeface> =
        try {
            // Available system fonts are not exposed through public API but through a private field
            val defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            val field = defaultTypeface.javaClass.getDeclaredField("sSystemFontMap")
            // The field is private, so access must be enabled. A missing field or denied access
            // throws and ends in the catch below.
            field.isAccessible = true
            val systemFontMap = field.get(defaultTypeface) as Map<*, *>
            val names = linkedSetOf<TextOnVideoTypeface>()
            val fontList = parseFontsXML()

            // Entries whose key is not a String, or whose value is not a Typeface, are skipped.
            val systemFonts = systemFontMap.entries.mapNotNull { (name, typeface) ->
                if (name is String && typeface is Typeface) {
                    // Names without an entry in the parsed fonts list get no font file.
                    TextOnVideoTypeface(name, typeface, fontList[name]?.let { File("/system/fonts/" + it) })
                } else {
                    null
                }
            }

            // With no array resource id, no bundled fonts are extracted.
            val ndkFonts = fontsArrayResId
                ?.let {
                    extractFonts(context, it).map { (name, typeface, resId) ->
                        TextOnVideoTypeface(
                            name = name,
                            typeface = typeface,
                            resId = resId
                        )
                    }
                }
                ?: emptyList()

            SdkLogger.debug("TypefaceProvider", "System fonts $systemFonts")

            // NDK fonts go first
            ndkFonts + systemFonts

        } catch (e: Exception) {
            SdkLogger.warning("TypefaceProvider", "Error while loading system fonts", e)
            emptyList()
        }
}
