/*
 * Defines the pendulum effect as a shader pair: the vertex stage forwards coordinates unchanged,
 * and the fragment stage rotates the image back and forth around its centre over time, driven by
 * iTime.
 */
package com.fenriro.sdk.effects.ve.visual.pendulum

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * The angle is a smoothstepped triangle wave with a 2-second period, shifted and scaled to span
 * ±0.125 rad: iTime 0 gives +0.125 and iTime 1 gives -0.125; scaling x by the aspect ratio before
 * rotating keeps non-square textures from shearing, and the 0.8 factor zooms in by 1.25x.
 */
private const val PendulumFragment = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    const float period = 2.;
    
    vec4 effect_pendulum(vec2 uv)
    {
        vec2 sz = vec2(textureSize(iChannel0,0));
        float aspect = sz.x/sz.y;
    
        float t = abs(fract(iTime/period)*2.-1.);
        t = (t*t*(3.-2.*t) - 0.5)*0.25;
    
        float s = sin(t);
        float c = cos(t);
        mat2 r = mat2( c, s, -s, c );
        uv -= 0.5;
        uv.x *= aspect;
        uv *= 0.8;
        uv = r * uv;
        uv.x /= aspect;
        uv += 0.5;
    
        return vec4(textureLod( iChannel0, uv, 0. ).xyz, 1.);
    }
    
    void main()
    {
        frag_color = effect_pendulum(v_texCoord);
    }
"""

internal class PendulumRender(drawSize: Size) : AdaptiveVisualEffectRenderer(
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
    PendulumFragment,
    drawSize
)
