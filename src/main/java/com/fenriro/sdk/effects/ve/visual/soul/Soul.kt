/*
 * Shaders that blend each frame with a magnified copy of its own sub-rectangle, sampling both
 * coordinates from the same texture and mixing them by alpha.x.
 */
package com.fenriro.sdk.effects.ve.visual.soul

/**
 * rect is (x, y, width, height) in texture space, so rect (0.25, 0.25, 0.5, 0.5) maps texCoord
 * 0..1 onto 0.25..0.75.
 */
internal const val SoulVertex = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    uniform vec4 rect;

    out vec2 texCoordVarying;
    out vec2 modifiedTexCoordVarying;

    void main()
    {
        gl_Position = position;
        modifiedTexCoordVarying = rect.xy + texCoord * rect.zw;
        texCoordVarying = texCoord;
    }
"""

internal const val SoulFragment = """#version 300 es
    precision highp float;

    in vec2 texCoordVarying;
    in vec2 modifiedTexCoordVarying;
    uniform sampler2D iChannel0;
    uniform vec4 alpha;

    out vec4 frag_color;

    void main()
    {
        vec4 result = texture(iChannel0, texCoordVarying);
        vec4 modifiedResult = texture(iChannel0, modifiedTexCoordVarying);
        frag_color = mix(result, modifiedResult, alpha.x);
    }
"""
