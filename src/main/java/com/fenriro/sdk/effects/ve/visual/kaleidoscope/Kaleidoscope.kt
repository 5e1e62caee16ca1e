/*
 * Holds the shaders for Reflect4Renderer, whose fragment shader draws the whole frame in each
 * quadrant, mirrored so that neighbouring copies meet edge to edge at the centre.
 */
package com.fenriro.sdk.effects.ve.visual.kaleidoscope

internal const val KaleidoscopeVertex = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 texCoordVarying;

    void main()
    {
        gl_Position = position;
        texCoordVarying = texCoord;
    }
"""

/**
 * For example, st (0.9, 0.1) gives fract (0.8, 0.2), which is flipped to (0.2, 0.8).
 */
internal const val KaleidoscopeFragment = """#version 300 es
    precision highp float;
    in vec2 texCoordVarying;
    uniform sampler2D iChannel0;

    out vec4 frag_color;

    void main()
    {
        vec2 st = texCoordVarying;
        vec2 uv = fract(st * 2.0);
        
        uv.x = st.x > 0.5 ? 1.0 - uv.x : uv.x;
        uv.y = st.y < 0.5 ? 1.0 - uv.y : uv.y;

        frag_color = texture(iChannel0, uv);
    }
"""
