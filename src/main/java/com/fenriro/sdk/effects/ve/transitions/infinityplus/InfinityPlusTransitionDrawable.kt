/*
 * Adds the growing-out infinity zoom transition to the drawable framework. The base class keeps
 * the duration, and createEffectRenderer builds the matching renderer for each draw size.
 */
package com.fenriro.sdk.effects.ve.transitions.infinityplus

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class InfinityPlusTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return InfinityPlusTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "InfinityPlusTransitionDrawable(${durationSec} ms)"
    }
}
