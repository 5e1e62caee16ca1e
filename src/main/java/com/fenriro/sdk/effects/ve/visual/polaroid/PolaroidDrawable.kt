/*
 * Overrides the base drawable's renderer factory so each call returns a new PolaroidRenderer built
 * for the given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.polaroid

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

internal class PolaroidDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        PolaroidRenderer(drawSize)
}
