/*
 * Supplies the drawable for the fourth transition; createEffectRenderer builds a
 * Transition4Renderer from drawSize alone.
 */
package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class Transition4Drawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return Transition4Renderer(drawSize)
    }
}
