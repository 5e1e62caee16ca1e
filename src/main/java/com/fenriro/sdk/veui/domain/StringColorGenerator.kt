package com.fenriro.sdk.veui.domain

import android.graphics.Color

/**
 * Gives each string (an effect's name or uri) its own opaque color, the same one every time, so an
 * effect keeps its color on the timeline.
 */
internal class StringColorGenerator : ColorGenerator<String> {

    override fun generateColor(randomizer: String): Int {
        val hue = Math.floorMod(randomizer.hashCode(), 360).toFloat()
        return Color.HSVToColor(floatArrayOf(hue, 0.6F, 0.9F))
    }
}
