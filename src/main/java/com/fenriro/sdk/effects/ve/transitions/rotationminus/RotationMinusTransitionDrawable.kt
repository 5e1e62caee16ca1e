/*
 * Builds a transition drawable whose createEffectRenderer returns a new
 * RotationMinusTransitionRenderer for the requested draw size, passing along durationSec from the
 * base class.
 */
package com.fenriro.sdk.effects.ve.transitions.rotationminus

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class RotationMinusTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return RotationMinusTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "RotationMinusTransitionDrawable($durationSec ms)"
    }
}
