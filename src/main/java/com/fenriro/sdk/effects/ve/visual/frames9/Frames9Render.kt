/*
 * Renders the input as nine copies in a 3 by 3 grid. The vertex stage passes coordinates through,
 * and the fragment stage maps each cell back onto the whole texture.
 */
package com.fenriro.sdk.effects.ve.visual.frames9

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class Frames9Render(drawSize: Size) : AdaptiveVisualEffectRenderer(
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
    fragment = Frames9Fragment,
    videoSize = drawSize,
)

/**
 * With equal counts the else branch gives M of 1 and A of 0, so nothing is cropped. Output (0.5,
 * 0.5) scales to (1.5, 1.5), and fract gives (0.5, 0.5), the texture centre.
 */
internal val Frames9Fragment = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define FRAMES_X 3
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
