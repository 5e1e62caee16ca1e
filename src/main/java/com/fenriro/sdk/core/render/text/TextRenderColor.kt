/*
 * RGBA color as four floats, packed in that order by components.
 */
package com.fenriro.sdk.core.render.text

data class TextRenderColor(
    val red: Float,
    val green: Float,
    val blue: Float,
    val alpha: Float
) {
    val components: FloatArray
        get() = floatArrayOf(red, green, blue, alpha)
}
