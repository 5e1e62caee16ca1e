/*
 * Supplies the drawable for the mirrored three-band effect; each createEffectRenderer call builds
 * a new ThreeLayerMirrorRender sized to drawSize.
 */
package com.fenriro.sdk.effects.ve.visual.threelayermirror

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class ThreeLayerMirrorDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return ThreeLayerMirrorRender(drawSize)
    }
}
