/*
 * Supplies a radial warp. The vertex shader passes coordinates through unchanged, and the fragment
 * shader remaps each pixel's distance from the centre.
 */
package com.fenriro.sdk.effects.ve.visual.zoom

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * The strength k = fract(2 * iTime) - 1 climbs from -1 towards 0 every 0.5 s. At k = -1, a corner
 * at distance 0.707 samples at 0.354.
 */
class Zoom2Renderer(
    drawSize: Size
) : AdaptiveVisualEffectRenderer(Zoom2Vertex, Zoom2Fragment, drawSize)

//vertex shader
private const val Zoom2Vertex =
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

//fragment shader
private const val Zoom2Fragment =
    """#version 300 es
    precision highp float;
    in vec2 texCoordVarying;
    uniform sampler2D iChannel0;
    uniform float     iTime;

    out vec4 frag_color;

    void main()
    {
        vec2 uv = texCoordVarying - vec2(0.5);
        
        float d = length(uv);
        float k = fract(iTime * 2.0) - 1.0;

        d = d * (1.0 + k * d * d);
        frag_color = texture(iChannel0, vec2(0.5) + normalize(uv) * d);
    }

"""
