/*
 * Builds a renderer whose vertex shader passes position and texture coordinate through unchanged
 * and whose fragment shader pulses the image's saturation over time.
 */
package com.fenriro.sdk.effects.ve.visual.coloring

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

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

/**
 * With a 2-second period, t follows a smoothed triangle wave. At iTime 0, t is 0, giving greyscale
 * from the 0.299/0.587/0.114 luma weights; at iTime 1, t is 1.5, pushing colours past the
 * original.
 */
internal const val ColoringFragment = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    const float period = 2.;
    
    vec4 effect_coloring(vec2 uv)
    {
        float t = abs(fract(iTime/period)*2.-1.);
        t = 1.5 - t*t*(3.-2.*t)*1.5;
    
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
        float grey = dot( c, vec3( 0.299, 0.587, 0.114 ) );
    
        return vec4( c*t + grey*(1.-t), 1. );
    }
    
    void main()
    {
        frag_color = effect_coloring(v_texCoord);
    }
"""
