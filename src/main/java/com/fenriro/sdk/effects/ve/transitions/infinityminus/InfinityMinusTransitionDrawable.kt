/*
 * Adds the shrinking variant of the infinity zoom transition to the drawable framework. The base
 * class keeps the duration, and createEffectRenderer builds the renderer for each draw size.
 */
package com.fenriro.sdk.effects.ve.transitions.infinityminus

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class InfinityMinusTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return InfinityMinusTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "InfinityMinusTransitionDrawable(${durationSec} ms)"
    }
}
