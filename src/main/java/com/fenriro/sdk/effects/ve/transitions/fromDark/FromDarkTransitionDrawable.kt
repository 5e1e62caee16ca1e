/*
 * Adds a fade-from-black transition to the drawable framework. The base class keeps the duration,
 * and createEffectRenderer builds the matching renderer for each draw size.
 */
package com.fenriro.sdk.effects.ve.transitions.fromDark

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class FromDarkTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return FromDarkTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "FromDarkTransitionDrawable(${durationSec} ms)"
    }
}
