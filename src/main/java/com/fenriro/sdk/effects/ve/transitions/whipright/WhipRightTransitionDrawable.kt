/*
 * Defines the whip-right transition: for a draw size it creates a WhipRightTransitionRenderer and
 * passes the base class's durationSec as the length of the effect.
 */
package com.fenriro.sdk.effects.ve.transitions.whipright

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class WhipRightTransitionDrawable(
   duration: Float
) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = WhipRightTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "WhipRightTransitionDrawable($durationSec ms)"
}
