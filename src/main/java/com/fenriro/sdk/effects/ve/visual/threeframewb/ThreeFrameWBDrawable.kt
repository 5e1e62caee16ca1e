/*
 * Supplies the drawable for the three-band effect; each createEffectRenderer call builds a new
 * ThreeFrameWBRender sized to drawSize.
 */
package com.fenriro.sdk.effects.ve.visual.threeframewb

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class ThreeFrameWBDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return ThreeFrameWBRender(drawSize);
    }
}
