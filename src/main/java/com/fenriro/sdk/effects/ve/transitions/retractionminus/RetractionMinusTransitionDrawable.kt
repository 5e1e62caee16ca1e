/*
 * Supplies the retraction-minus transition to the shared transition base class: for each draw size
 * it builds a RetractionMinusTransitionRenderer using this drawable's durationSec.
 */
package com.fenriro.sdk.effects.ve.transitions.retractionminus

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

class RetractionMinusTransitionDrawable(duration: Float) :
    BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        RetractionMinusTransitionRenderer(drawSize, durationSec)

    override fun toString(): String = "RetractionMinusTransitionDrawable($durationSec ms)"
}
