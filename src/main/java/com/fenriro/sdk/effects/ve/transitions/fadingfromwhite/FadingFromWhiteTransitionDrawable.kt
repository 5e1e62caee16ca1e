package com.fenriro.sdk.effects.ve.transitions.fadingfromwhite

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

/**
 * Special [EffectDrawable] to apply special fading from white transition effect on render frames
 *
 * @param duration duration of effect for single source frame
 */
class FadingFromWhiteTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {
    /**
     * Each call builds a new renderer for the given draw size, using the duration this drawable
     * was constructed with.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = FadingFromWhiteTransitionRenderer(drawSize, durationSec)

    override fun toString(): String {
        return "FadingFromWhiteTransitionDrawable($durationSec ms)"
    }
}
