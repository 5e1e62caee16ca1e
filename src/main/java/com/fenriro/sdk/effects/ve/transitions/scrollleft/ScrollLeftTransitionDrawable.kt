/*
 * Supplies the scroll-left effect to the transition drawable base by building its renderer on
 * request.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollleft

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class ScrollLeftTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    /**
     * Each call builds a new renderer sized to drawSize and passes on durationSec.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        ScrollLeftTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "ScrollLeftTransitionDrawable($durationSec ms)"
}
