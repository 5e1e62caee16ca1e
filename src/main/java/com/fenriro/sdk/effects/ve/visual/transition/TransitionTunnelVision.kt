/*
 * Defines a looping tunnel zoom shader and a renderer that passes it, with the draw size, to
 * AdaptiveVisualEffectRenderer. Each two-second cycle starts zoomed in and blurred and eases out
 * to the plain frame, because the effect strength falls as one minus the square root of progress.
 */
package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

private const val TransitionTunnelVisionVertex = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 texCoordVarying;

    void main()
    {
        gl_Position = position;
        texCoordVarying = texCoord;
    }
"""

/**
 * At progress 0.25 the strength is 0.5, so the scale is 1/1.75 ≈ 0.57 and the blur step is
 * 1.5/128. At progress 0 the scale is 0.4, and at progress 1 it is 1 with no blur. The 16 averaged
 * RGBA samples march outward from the centre with y stretched by the aspect, and no mirroring is
 * applied.
 */
private const val TransitionTunnelVisionFragment = """#version 300 es
    precision highp float;

    in vec2 texCoordVarying;
    uniform float iTime;
    uniform sampler2D iChannel0;

    out vec4 frag_color;

    vec4 transition_tunnel(vec2 uv, vec2 texCoordVarying, float iTime, sampler2D textureRGBA)
    {
        const float duration = 2.;
        float progress = mod(iTime, duration) / duration;
    
        vec2 sz = vec2(textureSize(textureRGBA,0));
    
        float fx_strength = 1. - sqrt(progress);
    
        float scale = 1./(1. + fx_strength*3./2.);
        uv = (uv*2.-1.)*scale*0.5+0.5;
    
        vec4 c = vec4(0.);
        const int blur_iterations = 16;
        float blur_step = (1./128.)*fx_strength*3.;
    
        vec2 direction = uv - vec2(0.5);
        direction.y *= sz.x/sz.y;
        direction *= blur_step;
    
        for( int i = 0; i < blur_iterations; ++i )
        {
            c += textureLod( textureRGBA, uv, 0. );
            uv += direction;
        }
    
        return c*(1./float(blur_iterations));
    }
    
    void main()
    {
        vec2 uv = texCoordVarying;
    
        frag_color = transition_tunnel(uv, uv, iTime, iChannel0);
    }
"""

internal class TransitionTunnelVisionRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(
    vertex = TransitionTunnelVisionVertex,
    fragment = TransitionTunnelVisionFragment,
    videoSize = drawSize
)
