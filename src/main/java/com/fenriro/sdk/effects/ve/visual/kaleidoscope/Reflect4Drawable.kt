/*
 * Plugs the four-way mirror effect into BaseVisualEffectDrawable by building a Reflect4Renderer
 * sized to the given drawSize.
 */
package com.fenriro.sdk.effects.ve.visual.kaleidoscope

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class Reflect4Drawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        Reflect4Renderer(drawSize)
}
