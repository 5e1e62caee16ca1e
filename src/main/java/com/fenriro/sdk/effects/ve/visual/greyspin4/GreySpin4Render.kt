/*
 * Builds a timed GLSL ES 3.0 effect, with GreySpin4Render handing an inline pass-through vertex
 * shader, GreySpin4Fragment and the draw size to AdaptiveVisualEffectRenderer.
 */
package com.fenriro.sdk.effects.ve.visual.greyspin4

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * Shows the frame as a 2x2 grid and turns one tile grey at a time in a rotating order.
 */
class GreySpin4Render(drawSize: Size) : AdaptiveVisualEffectRenderer(
    vertex = "#version 300 es\n    in vec4 position;\n    in vec2 texCoord;\n    out vec2 v_texCoord;\n\n    void main()\n    {\n        gl_Position = position;\n        v_texCoord = texCoord;\n    }\n",
    fragment = GreySpin4Fragment,
    videoSize = drawSize
)

/**
 * fract(uv*2) makes every tile sample the whole frame, and the tile index is row*2+column, so the
 * order 0,1,3,2 circles the grid instead of zigzagging. With a 0.25 timestep one loop lasts 1.0 of
 * iTime. For example, iTime 0.6 gives 2.4, truncated to 2, and order[2]=3 is the tile with both
 * coordinates at or above 0.5.
 */
internal const val GreySpin4Fragment = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    const float timestep = 0.25;
    
    vec4 effect_colored3(vec2 uv)
    {
        vec2 uv_grid = fract(uv*2.);
    
        vec3 c = textureLod( iChannel0, uv_grid, 0. ).xyz;
        float grey = dot( c, vec3( 0.299, 0.587, 0.114 ) );
    
        ivec2 ij = ivec2(uv*2.);
        int idx = ij.y*2+ij.x;
    
        const int order[] = int[]( 0,1,3,2 );
    
        int current = int(mod(iTime/timestep,float(order.length())));
    
        float color_mix = idx == order[current] ? 1. : 0.;
    
        return vec4( mix( c, vec3(grey), color_mix ), 1. );
    }
    
    void main()
    {
        frag_color = effect_colored3(v_texCoord);
    }
"""
