/*
 * Builds a new WhipUpTransitionRenderer for each draw size it is asked for, passing along the
 * duration stored by BaseTransitionEffectDrawable, which then does all of the drawing.
 */
package com.fenriro.sdk.effects.ve.transitions.whipup

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class WhipUpTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return WhipUpTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "WhipUpTransitionDrawable($durationSec ms)"
    }
}
