/*
 * Renders the input as six copies in a 3 by 2 grid. The vertex stage passes coordinates through,
 * and the fragment stage picks each cell's sample point.
 */
package com.fenriro.sdk.effects.ve.visual.frames6

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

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

/**
 * The else branch runs because 3 is not below 2. M is 2/3 and A is 1/6, so cell x 0 to 1 samples
 * the centre band 0.167 to 0.833, and both axes scale by 2 in uv terms.
 */
internal val Frames6Fragment = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define FRAMES_X 3
    #define FRAMES_Y 2
    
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
