/*
 * Repeats the input image in three horizontal bands and flips the middle band left to right. The
 * base adaptive renderer runs the pass-through vertex shader and the fragment shader below.
 */
package com.fenriro.sdk.effects.ve.visual.threelayermirror

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class ThreeLayerMirrorRender(drawSize: Size) : AdaptiveVisualEffectRenderer(
        ThreeLayerMirrorRenderVertex,
        ThreeLayerMirrorFragment,
        drawSize
)

/**
 * mirror_mix is 1 only for scaled y in [1,2], and there x becomes 1-x before fract. Every band
 * then samples the source's middle third. For example, v 0.5 gives y 1.5, fract 0.5 and source y
 * 0.5.
 */
private const val ThreeLayerMirrorFragment = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define FRAMES_X 1
    #define FRAMES_Y 3
    
    vec4 effect_3layer_mirror(vec2 uv)
    {
        uv = uv*vec2(float(FRAMES_X),float(FRAMES_Y));
    
        float mirror_mix = step(1.,uv.y)*step(-2.,-uv.y);
        uv.x = mix( uv.x, 1.-uv.x, mirror_mix );
    
        uv = fract(uv);
    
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
        return vec4( c, 1. );
    }
    
    void main()
    {
        frag_color = effect_3layer_mirror(v_texCoord);
    }
"""

/**
 * Forwards position and texCoord unchanged.
 */
private const val ThreeLayerMirrorRenderVertex = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
"""
