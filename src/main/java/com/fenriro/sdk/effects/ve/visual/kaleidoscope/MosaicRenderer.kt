package com.fenriro.sdk.effects.ve.visual.kaleidoscope

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * Tiles the frame into a rhombus mosaic clipped to a circle.
 */
class MosaicRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(
    vertex = DSLRKaleidoscopeVertex,
    fragment = DSLRKaleidoscopeFragment,
    videoSize = drawSize
)
