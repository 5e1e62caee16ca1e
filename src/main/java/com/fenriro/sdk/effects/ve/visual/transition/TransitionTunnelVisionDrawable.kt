/*
 * Exposes the tunnel vision transition as a BaseVisualEffectDrawable by supplying its shader
 * renderer.
 */
package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

/**
 * Drawable for rendering transition tunnel vision visual effect
 */
class TransitionTunnelVisionDrawable : BaseVisualEffectDrawable() {
    /**
     * Builds a new TransitionTunnelVisionRenderer, and drawSize becomes its videoSize.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return TransitionTunnelVisionRenderer(drawSize)
    }
}
