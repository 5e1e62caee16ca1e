/*
 * Exposes the radial warp as a visual-effect drawable, building a Zoom2Renderer for whatever draw
 * size it is given.
 */
package com.fenriro.sdk.effects.ve.visual.zoom

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class Zoom2Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer = Zoom2Renderer(drawSize)
}
