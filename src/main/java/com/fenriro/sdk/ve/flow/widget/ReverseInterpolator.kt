package com.fenriro.sdk.ve.flow.widget

import android.view.animation.Interpolator
import kotlin.math.abs

/**
 * An interpolator that runs an animation backwards by mapping input to 1 - input.
 */
object ReverseInterpolator : Interpolator {
    /**
     * abs(input - 1) equals 1 - input for inputs in 0..1, e.g. 0.25 gives 0.75; outside that range
     * the result stays non-negative.
     */
    override fun getInterpolation(input: Float): Float =
        abs(input - 1f)
}
