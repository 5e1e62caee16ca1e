/*
 * Overrides the base drawable's renderer factory so each call builds a new RandomMonochromeRender
 * for the given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.randommonochrome

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

internal class RandomMonochromeDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = RandomMonochromeRender(drawSize)
}
