/*
 * Stacks the input image in three horizontal bands: the middle band keeps its color and the two
 * outer bands turn into a lightened grayscale. The renderer is the base adaptive renderer given a
 * pass-through vertex shader and the fragment shader below, so all per-pixel work happens in GLSL.
 */
package com.fenriro.sdk.effects.ve.visual.threeframewb

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class ThreeFrameWBRender(drawSize: Size) : AdaptiveVisualEffectRenderer(
        ThreeFrameWBRenderVertex,
        ThreeFrameWBRenderFragment,
        drawSize
)

/**
 * Scaling y by 3 splits the frame into bands, and fract restarts each band. Then y*1/3+1/3 samples
 * only the source's middle third. color_mix is 1 only for scaled y in [1,2]. For example, v 0.1
 * gives 0.3, mix 0 and source y 0.433. Gray is luma*0.8+0.2.
 */
private const val ThreeFrameWBRenderFragment = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define FRAMES_X 1
    #define FRAMES_Y 3
    
    vec4 effect_3frame_wb(vec2 uv)
    {
        uv = uv*vec2(float(FRAMES_X),float(FRAMES_Y));
    
        float color_mix = step(1.,uv.y)*step(-2.,-uv.y);
    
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
    
        float white = dot( c, vec3( 0.299, 0.587, 0.114 ) )*0.8 + 0.2;
    
        return vec4( mix( vec3(white), c, color_mix ), 1. );
    }
    
    void main()
    {
        frag_color = effect_3frame_wb(v_texCoord);
    }
"""

/**
 * Forwards position and texCoord unchanged.
 */
private const val ThreeFrameWBRenderVertex = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
"""
