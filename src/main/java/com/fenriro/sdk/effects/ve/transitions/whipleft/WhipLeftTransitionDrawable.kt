/*
 * Defines the whip-left transition: for a draw size it builds a WhipLeftTransitionRenderer,
 * handing over the base class's durationSec as the effect length.
 */
package com.fenriro.sdk.effects.ve.transitions.whipleft

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class WhipLeftTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = WhipLeftTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "WhipLeftTransitionDrawable($durationSec ms)"
}
