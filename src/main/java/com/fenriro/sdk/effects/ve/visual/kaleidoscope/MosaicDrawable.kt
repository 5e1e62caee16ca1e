/*
 * Plugs the circular rhombus mosaic into BaseVisualEffectDrawable by building a MosaicRenderer
 * sized to the given drawSize.
 */
package com.fenriro.sdk.effects.ve.visual.kaleidoscope

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class MosaicDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        MosaicRenderer(drawSize)
}
