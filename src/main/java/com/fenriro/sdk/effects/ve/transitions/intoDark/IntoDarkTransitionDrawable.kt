/*
 * Supplies the into-dark transition to the shared transition base class: for each draw size it
 * builds an IntoDarkTransitionRenderer using this drawable's durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.intoDark

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class IntoDarkTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        IntoDarkTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "IntoDarkTransitionDrawable($durationSec ms)"
}
