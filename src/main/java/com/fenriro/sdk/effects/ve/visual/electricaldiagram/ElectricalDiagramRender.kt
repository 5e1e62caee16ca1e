/*
 * Shows the input frame as a 3×3 grid of copies in grey, coloring one tile at a time along a fixed
 * walk. The class only hands its two shaders and the draw size to AdaptiveVisualEffectRenderer.
 */
package com.fenriro.sdk.effects.ve.visual.electricaldiagram

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * The vertex stage copies position and texCoord through unchanged, so v_texCoord follows the quad
 * as supplied.
 */
class ElectricalDiagramRender(drawSize: Size) : AdaptiveVisualEffectRenderer(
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
    electricalDiagramFragment,
    drawSize
)

/**
 * Each tile is (1−2·gap)/3 wide, with gap 0.02 and the vertical gap scaled by aspect, and uv_grid
 * values past 1 are masked black. The step advances every 0.15 of iTime over 23 entries, e.g.
 * iTime 1.0 gives step 6, which colors cell 0. Entries of 9 match no cell, so every tile stays
 * grey.
 */
private const val electricalDiagramFragment = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    const float gap = 0.02;
    const float timestep = 0.15;
    
    vec4 effect_electrical_diagram(vec2 uv)
    {
        vec2 sz = vec2(textureSize(iChannel0,0));
        float aspect = sz.x/sz.y;
        vec2 g = vec2(gap,gap*aspect);
        vec2 k = (1.-g-g)/3.;
        vec2 p = k + g;
    
        vec2 uv_grid = fract(uv/p)*(p/k);
    
        vec2 black = 1.-step(1.,uv_grid);
    
        vec3 c = textureLod( iChannel0, uv_grid, 0. ).xyz * black.x * black.y;
        float grey = dot( c, vec3( 0.299, 0.587, 0.114 ) );
    
        ivec2 ij = ivec2(uv*3.);
        int idx = ij.y*3+ij.x;
    
        const int order[] = int[]( 6,7,8,5,2,1,0,3,6,7,8,5,2,1,0,3,4,9,4,9,4,9,4 );
    
        int current = int(mod(iTime/timestep,float(order.length())));
    
        float color_mix = idx == order[current] ? 1. : 0.;
    
        return vec4( mix( vec3(grey), c, color_mix ), 1. );
    }
    
    void main()
    {
        frag_color = effect_electrical_diagram(v_texCoord);
    }
"""
