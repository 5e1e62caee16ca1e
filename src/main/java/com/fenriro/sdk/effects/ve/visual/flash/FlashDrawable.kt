/*
 * Plugs the flash effect into the shared drawable base: createEffectRenderer builds a new
 * FlashRenderer for each draw size it is given.
 */
package com.fenriro.sdk.effects.ve.visual.flash

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

/**
 * Flash rendering.
 */
internal class FlashDrawable : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return FlashRenderer(drawSize)
    }
}
