/*
 * Builds a transition drawable whose createEffectRenderer returns a new
 * RotationPlusTransitionRenderer for the requested draw size, passing along durationSec from the
 * base class.
 */
package com.fenriro.sdk.effects.ve.transitions.rotationplus

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class RotationPlusTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return RotationPlusTransitionRenderer(drawSize, durationSec)
    }

    override fun toString(): String {
        return "RotationPlusTransitionDrawable($durationSec ms)"
    }
}
