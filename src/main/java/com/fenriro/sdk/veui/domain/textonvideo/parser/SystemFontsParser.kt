/*
 * Reads the system fonts.xml in one pull-parser pass and returns a map from each family or alias
 * name to a font file name. Font entries are first gathered per family, keyed by weight, in
 * tempFontMap. Aliases are resolved against what has been gathered so far, and at the end each
 * family contributes the file of its first-recorded weight.
 */
package com.fenriro.sdk.veui.domain.textonvideo.parser

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

private const val FONTS_FILE_PATH = "/system/etc/fonts.xml"
const val SYSTEM_FONTS_DIRECTORY = "/system/fonts"

/**
 * Parse XML file to get available fonts of different weight and styles
 *
 * Result map structure 'fontName': 'fontFileName'
 */
@Throws(FileNotFoundException::class)
fun parseFontsXML(): Map<String, String> = parseFontsXML(File(FONTS_FILE_PATH))

@Suppress("NestedBlockDepth")
@Throws(FileNotFoundException::class)
private fun parseFontsXML(file: File): Map<String, String> {
    // A missing file gives an empty map. FileInputStream is created outside the try, so a file
    // that exists but cannot be opened throws FileNotFoundException to the caller.
    if (!file.exists()) return emptyMap()

    // name -> weight to file
    val tempFontMap = mutableMapOf<String, MutableMap<String, String>>()
    val fontMap = mutableMapOf<String, String>()

    val inputStream: InputStream = FileInputStream(file)
    try {
        val parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(inputStream, null)
        var event = parser.eventType
        var currentFontName = ""
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                val tag: String? = parser.name
                if (tag == "family") {
                    // A family without a name attribute sets the name to empty, so the check below
                    // skips that family's font tags.
                    currentFontName = parser.getAttributeValue(null, "name").orEmpty()
                }
                val weight: String? = parser.getAttributeValue(null, "weight")
                val style: String? = parser.getAttributeValue(null, "style")
                if (tag == "font" && currentFontName.isNotEmpty()) {
                    // Store font file and weight
                    if (weight!!.isNotEmpty()) {
                        // Steps onto the element's text, which holds the file name.
                        parser.next()
                        if (parser.eventType == XmlPullParser.TEXT) {
                            val fileName = parser.text.trim()
                            if (!tempFontMap.containsKey(currentFontName)) {
                                tempFontMap[currentFontName] = mutableMapOf()
                            }
                            // Keeps the first file seen for each weight, but a later normal-style
                            // entry replaces it: 400 italic then 400 normal stores the normal
                            // file, and 400 normal then 400 italic keeps the normal one.
                            if (tempFontMap[currentFontName]?.containsKey(weight) != true || style == "normal") {
                                // Replace italic font with same weight
                                tempFontMap[currentFontName]?.put(weight, fileName)
                            }
                        }
                    }
                }
                if (tag == "alias") {
                    val aliasName = parser.getAttributeValue(null, "name")
                    val baseFont = parser.getAttributeValue(null, "to")
                    var baseWeight: String? = parser.getAttributeValue(null, "weight")
                    if (baseWeight == null) {
                        // An alias without a weight uses the base family's earliest-inserted
                        // weight. If the base family has not appeared yet, the alias maps to an
                        // empty path.
                        baseWeight = tempFontMap[baseFont]?.keys?.first()
                    }
                    val filePath = tempFontMap[baseFont]?.get(baseWeight) ?: ""
                    fontMap[aliasName] = filePath
                }
            }
            event = parser.next()
        }

        // This runs after parsing, so a family name overwrites any alias with the same name.
        tempFontMap.forEach { (name, weightMap) ->
            val firstKey = weightMap.keys.first()
            fontMap[name] = weightMap[firstKey] ?: ""
        }
    } catch (ex: Exception) {
        // Any parse error discards partial results and returns an empty map.
        return emptyMap()
    }
    return fontMap
}
