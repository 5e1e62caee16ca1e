/*
 * Supplies the mirrored scroll-down effect to the transition drawable base by building its
 * renderer on request.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollmirroreddown

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class ScrollMirroredDownTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    /**
     * Each call builds a new renderer sized to drawSize and passes on durationSec.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        ScrollMirroredDownTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "ScrollMirroredDownTransitionDrawable($durationSec ms)"
}
