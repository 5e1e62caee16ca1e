/*
 * Plugs the electrical diagram effect into the shared visual-effect drawable by building an
 * ElectricalDiagramRender for the given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.electricaldiagram

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class ElectricalDiagramDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return ElectricalDiagramRender(drawSize)
    }
}
