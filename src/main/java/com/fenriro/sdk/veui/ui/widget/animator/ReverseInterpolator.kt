/*
 * Plays an animation backwards by mapping fraction t to |1 − t|, so 0.25 becomes 0.75.
 */
package com.fenriro.sdk.veui.ui.widget.animator

import android.view.animation.Interpolator

import kotlin.math.abs

internal class ReverseInterpolator : Interpolator {
    override fun getInterpolation(value: Float): Float = abs(1.0f - value)
}
