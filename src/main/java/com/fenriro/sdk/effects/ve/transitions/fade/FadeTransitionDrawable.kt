package com.fenriro.sdk.effects.ve.transitions.fade

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

/**
 * Special [EffectDrawable] to apply special fade transition effect on render frames
 *
 * @param duration duration of effect for single source frame
 */
class FadeTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {
    /**
     * Each call builds a new renderer for the given draw size, using the duration this drawable
     * was constructed with.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FadeTransitionRenderer(drawSize, durationSec)

    override fun toString(): String {
        return "FadeTransitionDrawable($durationSec ms)"
    }
}
