/*
 * Produces a transition drawable from a duration, whose per-size renderer scrolls the frame along
 * y with mirror wrap.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollmirroredup

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class ScrollMirroredUpTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        // A new renderer is made per call, receiving durationSec as its effectDuration uniform.
        return ScrollMirroredUpTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "ScrollMirroredUpTransitionDrawable($durationSec ms)"
    }
}
