/*
 * Exposes the TV foam effect as a BaseVisualEffectDrawable by supplying its shader renderer.
 */
package com.fenriro.sdk.effects.ve.visual.tvfoam

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

/**
 * Drawable for rendering TV foam visual effect
 */
class TVFoamDrawable : BaseVisualEffectDrawable() {
    /**
     * Builds a new TVFoamRenderer, and drawSize becomes its videoSize.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return TVFoamRenderer(drawSize)
    }
}
