/*
 * Draws the input texture as three copies stacked along y; the class only passes its two shader
 * strings to the base renderer.
 */
package com.fenriro.sdk.effects.ve.visual.frames3

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

internal class Frames3Render(drawSize: Size) : AdaptiveVisualEffectRenderer(Frames3vs, Frames3Fragment, drawSize)

private const val Frames3vs = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
"""

/**
 * With 1 by 3 tiles, the if branch squeezes y so each tile shows the middle third of the source: M
 * = A = 1/3, so v = 0.5 gives fract(1.5) = 0.5, which is sampled at y 0.5.
 */
private const val Frames3Fragment = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define FRAMES_X 1
    #define FRAMES_Y 3
    
    vec4 effect_frames(vec2 uv)
    {
        uv = fract(uv*vec2(float(FRAMES_X),float(FRAMES_Y)));
    
    #if FRAMES_X < FRAMES_Y
        const float M = float(FRAMES_X)/float(FRAMES_Y);
        const float A = 0.5 - 0.5*M;
        uv.y = uv.y*M +A;
    #else
        const float M = float(FRAMES_Y)/float(FRAMES_X);
        const float A = 0.5 - 0.5*M;
        uv.x = uv.x*M + A;
    #endif
    
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
    
        return vec4(c, 1.);
    }
    
    void main()
    {
        frag_color = effect_frames(v_texCoord);
    }
"""
