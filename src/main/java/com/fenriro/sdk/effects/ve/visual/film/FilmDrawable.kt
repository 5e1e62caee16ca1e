/*
 * Plugs the film effect into the shared visual-effect drawable by building a FilmRender for the
 * given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.film

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class FilmDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return FilmRender(drawSize)
    }
}
