package com.fenriro.sdk.effects.ve.visual.coloring

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * The output v_texCoord must match the input name declared in ColoringFragment.
 */
class ColoringRender(drawSize: Size) : AdaptiveVisualEffectRenderer(
    """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
""",
    ColoringFragment,
    drawSize,
)
