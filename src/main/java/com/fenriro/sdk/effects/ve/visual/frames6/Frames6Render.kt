package com.fenriro.sdk.effects.ve.visual.frames6

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * The vertex stage passes position and texture coordinate through unchanged, so tiling happens
 * only in the fragment shader.
 */
class Frames6Render(drawSize: Size) : AdaptiveVisualEffectRenderer(
    vertex = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
""",
    fragment = Frames6Fragment,
    videoSize = drawSize,
)
