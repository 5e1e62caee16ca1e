/*
 * Plugs the animated pixelation effect into the base drawable by returning a new
 * PixelDynamicRenderer built for the requested size.
 */
package com.fenriro.sdk.effects.ve.visual.pixel

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class PixelDynamicDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = PixelDynamicRenderer(drawSize)
}
