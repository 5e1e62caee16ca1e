/*
 * Builds GLSL ES 3.0 shader sources for a zoom. The fragment shader divides each coordinate's
 * offset from the centre by a factor that changes with iTime. With zoomPercent 10, direction 1
 * takes the factor from 1.0 to 1.1 over durationSec, which zooms in; direction -1 takes it from
 * 1.1 to 1.0.
 */
package com.fenriro.sdk.effects.ve.slideshow.zoom

/**
 * Same pass-through vertex stage as the shift shader.
 */
internal const val ZoomVertex =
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
internal fun getFragmentShader(direction: Int, durationSec: Int, zoomPercent: Int = 10) =
    """#version 300 es
    precision highp float;

    uniform float iTime;
    uniform sampler2D iChannel0;

    in vec2 texCoordVarying;
    out vec4 frag_color;

    void main()
    {
    
        float timeMove = ${durationSec}.0;
        float directionMove = ${direction}.0;
        float zoomMax = $zoomPercent.0 / 100.0;
        float zoomStart = directionMove > 0.0 ? 1.0 : 1.0 + zoomMax;   
        float zoom = iTime / timeMove * zoomMax;
        vec2 uv = (texCoordVarying - 0.5) / (zoomStart + directionMove * zoom) + 0.5;
        frag_color = texture(iChannel0, uv);
    }
"""
