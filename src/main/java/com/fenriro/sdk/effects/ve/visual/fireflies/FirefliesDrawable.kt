/*
 * Plugs the fireflies effect into the shared visual-effect drawable by building a FirefliesRender
 * for the given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.fireflies

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class FirefliesDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return FirefliesRender(drawSize)
    }
}
