/*
 * Supplies the drawable for the first transition, keeping the AssetManager so each new
 * Transition1Renderer can load its mesh and animation files.
 */
package com.fenriro.sdk.effects.ve.visual.transition

import android.content.res.AssetManager
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class Transition1Drawable(private val mAssetManager: AssetManager) : BaseVisualEffectDrawable() {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return Transition1Renderer(mAssetManager, drawSize)
    }
}
