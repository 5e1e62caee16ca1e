/*
 * Creates the renderer for the stretch-right transition, handing it the drawable's durationSec so
 * its shader can turn playback time into transition progress.
 */
package com.fenriro.sdk.effects.ve.transitions.stretchright

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.transitions.BaseTransitionEffectDrawable

internal class StretchRightTransitionDrawable(duration: Float)
    : BaseTransitionEffectDrawable(duration) {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = StretchRightTransitionRenderer(drawSize, durationSec)
    override fun toString(): String = "StretchRightTransitionDrawable($durationSec ms)"
}
