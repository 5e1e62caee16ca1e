/*
 * Plugs the heat-map effect into BaseVisualEffectDrawable by building a HeatMapRenderer sized to
 * the given drawSize.
 */
package com.fenriro.sdk.effects.ve.visual.heatmap

import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class HeatMapDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer =
        HeatMapRenderer(drawSize)
}
