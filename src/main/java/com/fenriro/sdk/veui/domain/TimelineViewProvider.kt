/*
 * Builds and refreshes timeline views for timed effects at a milliseconds-per-pixel scale, and
 * supplies their background color and outline drawable.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.annotation.DrawableRes
import com.fenriro.sdk.ve.effects.TimedEffect

internal interface TimelineViewProvider {

    fun provideView(context: Context, effect: TimedEffect, timeMsPerPixel: Double): View

    fun updateView(view: View, newEffect: TimedEffect, previousEffect: TimedEffect, timeMsPerPixel: Double)

    fun provideBackgroundColor(context: Context, timedEffect: TimedEffect, alpha: Int, editorV2: Boolean): Int

    /**
     * Keeps red, green and blue and swaps only alpha, so 0xFF112233 with alpha 0x80 gives
     * 0x80112233.
     */
    fun mutateColor(original: Int, alpha: Int): Int {
        val r = Color.red(original)
        val g = Color.green(original)
        val b = Color.blue(original)

        return Color.argb(alpha, r, g, b)
    }

    @DrawableRes
    fun provideBackgroundOutlineResource(view: View): Int
}
