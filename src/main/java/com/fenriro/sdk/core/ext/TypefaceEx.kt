/*
 * Loads fonts from an array resource whose items each point to a two-item array of name and font
 * resource, and returns name, Typeface and font id triples in order; entries without a name or a
 * loadable font are skipped, and a missing resource logs a warning.
 */
package com.fenriro.sdk.core.ext

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Typeface
import androidx.annotation.ArrayRes
import androidx.core.content.res.ResourcesCompat

private const val TAG = "TypefaceEx"

fun extractFonts(
    context: Context,
    @ArrayRes fontsArrayResId: Int
): List<Triple<String, Typeface, Int>> = try {
    val typedArray: TypedArray = context.resources.obtainTypedArray(fontsArrayResId)
    val result = mutableListOf<Triple<String, Typeface, Int>>()
    for (i in 0 until typedArray.length()) {
        // A lookup error in one entry is caught inside getTypefaceResourceOrNull, so only that
        // entry is dropped.
        getTypefaceResourceOrNull(context, typedArray.getResourceId(i, 0))?.let { result.add(it) }
    }
    typedArray.recycle()
    result
} catch (e: Resources.NotFoundException) {
    SdkLogger.warning(TAG, "font resources array id not found")
    emptyList()
}

private fun getTypefaceResourceOrNull(
    context: Context,
    @ArrayRes typefaceResId: Int
): Triple<String, Typeface, Int>? = try {
    val typedArray: TypedArray = context.resources.obtainTypedArray(typefaceResId)
    val typefaceName = typedArray.getString(0)
    val result = typefaceName?.let { name ->
        val typefaceResourceId = typedArray.getResourceId(1, 0)
        ResourcesCompat.getFont(context, typefaceResourceId)?.let { typeface ->
            Triple(name, typeface, typefaceResourceId)
        }
    }
    typedArray.recycle()
    result
} catch (e: Resources.NotFoundException) {
    SdkLogger.warning(TAG, "Font name or typeface resource id not found")
    null
}
