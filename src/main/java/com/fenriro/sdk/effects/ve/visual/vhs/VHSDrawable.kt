/*
 * A visual effect drawable whose renderer is a VHSRenderer built for the given draw size.
 */
package com.fenriro.sdk.effects.ve.visual.vhs

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class VHSDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = VHSRenderer(drawSize)
}
