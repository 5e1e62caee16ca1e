/*
 * Pairs HeatMapVertex and HeatMapFragment with the draw size in an AdaptiveVisualEffectRenderer.
 */
package com.fenriro.sdk.effects.ve.visual.heatmap

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class HeatMapRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(
    vertex = HeatMapVertex,
    fragment = HeatMapFragment,
    videoSize = drawSize
)
