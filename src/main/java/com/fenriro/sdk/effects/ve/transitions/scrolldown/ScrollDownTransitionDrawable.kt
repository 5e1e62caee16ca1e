/*
 * Supplies the scroll-down effect to the transition drawable base by building its renderer on
 * request.
 */
package com.fenriro.sdk.effects.ve.transitions.scrolldown

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class ScrollDownTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    /**
     * Each call builds a new renderer sized to drawSize and passes on durationSec.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        ScrollDownTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "ScrollDownTransitionDrawable($durationSec ms)"
}
