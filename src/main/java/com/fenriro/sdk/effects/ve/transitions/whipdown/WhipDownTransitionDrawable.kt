/*
 * Defines the whip-down transition: for a draw size it builds a WhipDownTransitionRenderer,
 * passing the base class's durationSec as the effect length.
 */
package com.fenriro.sdk.effects.ve.transitions.whipdown

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class WhipDownTransitionDrawable(
    duration: Float
) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = WhipDownTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "WhipDownTransitionDrawable($durationSec ms)"
}
