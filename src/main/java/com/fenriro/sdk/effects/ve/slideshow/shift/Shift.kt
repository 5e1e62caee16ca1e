/*
 * Builds GLSL ES 3.0 shader sources for a horizontal pan. The fragment shader is driven by the
 * iTime uniform and samples iChannel0 slightly magnified and offset. With shiftPercent 5 and
 * direction 1, shiftMax is 0.05, so the horizontal offset moves from -0.025 to 0 over durationSec;
 * direction -1 moves it from 0.025 to 0.
 */
package com.fenriro.sdk.effects.ve.slideshow.shift

/**
 * Passes position and texture coordinates through unchanged.
 */
internal const val ShiftVertex =
    """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 texCoordVarying;

    void main()
    {
        gl_Position = position;
        texCoordVarying = texCoord;
    }
"""

// Duration in seconds
internal fun getShiftFragment(direction: Int, durationSec: Int, shiftPercent: Int = 5) =
    """#version 300 es
    precision highp float;

    uniform float iTime;
    uniform sampler2D iChannel0;

    in vec2 texCoordVarying;
    out vec4 frag_color;

    void main()
    {
    
        float timeShift = ${durationSec}.0;
        float directionMove = ${direction}.0;
        float shiftMax = $shiftPercent.0 / 100.0;
        float pos = iTime / timeShift * shiftMax;
        float x = directionMove > 0.0 ? pos - shiftMax : shiftMax - pos;
        vec2 shift = vec2(x / 2.0, 0.0);
        vec2 uv = (texCoordVarying - 0.5) / (1.0 + shiftMax) + 0.5;
        frag_color = texture(iChannel0, uv + shift);
    }
"""
