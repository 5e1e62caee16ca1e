package com.fenriro.sdk.effects.ve.visual.kaleidoscope

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * Mirrors the frame into four reflected quadrants.
 */
class Reflect4Renderer(drawSize: Size) : AdaptiveVisualEffectRenderer(
    vertex = KaleidoscopeVertex,
    fragment = KaleidoscopeFragment,
    videoSize = drawSize
)
