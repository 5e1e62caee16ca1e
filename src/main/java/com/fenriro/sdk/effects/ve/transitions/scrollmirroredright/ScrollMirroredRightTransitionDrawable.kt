/*
 * Wraps a duration in a transition drawable whose renderer, created per draw size, scrolls the
 * frame along x in the flipped direction.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollmirroredright

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class ScrollMirroredRightTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        // Builds a fresh renderer on each call, handing durationSec over as the effectDuration
        // uniform.
        return ScrollMirroredRightTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "ScrollMirroredRightTransitionDrawable($durationSec ms)"
    }

}
