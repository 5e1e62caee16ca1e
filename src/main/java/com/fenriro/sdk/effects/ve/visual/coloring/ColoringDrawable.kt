/*
 * Supplies the base drawable with a ColoringRender built for the requested draw size.
 */
package com.fenriro.sdk.effects.ve.visual.coloring

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class ColoringDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = ColoringRender(drawSize)
}
