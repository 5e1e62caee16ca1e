/*
 * Supplies the retraction-plus transition to the shared transition base class: for each draw size
 * it builds a RetractionPlusTransitionRenderer using this drawable's durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.retractionplus

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class RetractionPlusTransitionDrawable(duration: Float) : BaseTransitionEffectDrawable(duration) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        RetractionPlusTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "RetractionPlusTransitionDrawable($durationSec ms)"
}
