/*
 * Draws the input texture as two copies side by side; the class only passes its two shader strings
 * to the base renderer.
 */
package com.fenriro.sdk.effects.ve.visual.frames2

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * Frames2 filter
 */
internal class Frames2Render(drawSize: Size) : AdaptiveVisualEffectRenderer(Frames2vs, Frames2Fragment, drawSize)

private const val Frames2vs = """#version 300 es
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
 * fract tiles uv into a 2 by 1 grid, then the else branch squeezes x so each tile shows the middle
 * half of the source: M = 0.5 and A = 0.25, so u = 0.75 gives fract(1.5) = 0.5, which is sampled
 * at x 0.5.
 */
private const val Frames2Fragment = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define FRAMES_X 2
    #define FRAMES_Y 1
    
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
