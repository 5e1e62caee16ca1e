/*
 * Defines a swinging, motion-blurred transition as a GLSL ES 3.00 shader pair and passes it, with
 * the draw size, to AdaptiveVisualEffectRenderer. Every 2 units of iTime, the iChannel0 frame
 * rocks about the point (-1, 1.5) and settles as the swing dies out.
 */
package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * Pass-through vertex stage forwarding position and texture coordinate unchanged.
 */
private const val TransitionDiagonalVertex = """#version 300 es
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
 * The angle swings with period 0.6 in normalized t, at most 0.4 rad, damped by (1 - t)^1.5; at t =
 * 0 it is -0.4. Dividing y by aspect before rotating keeps the turn round, and abs(mod(uv + 1, 2)
 * - 1) mirrors coordinates into [0, 1]. Eight samples 0.002 apart in t are averaged for motion
 * blur.
 */
private const val TransitionDiagonalFragment = """#version 300 es
    precision highp float;

    in vec2 texCoordVarying;
    uniform float iTime;
    uniform sampler2D iChannel0;

    out vec4 frag_color;

    vec2 uv_for_t(vec2 uv, float t, float aspect)
    {
        float amplitude = pow(mix(1.,0.,min(t,1.)),1.5);

        float angle = -cos(t*3.141592*2./0.6)*0.4*amplitude;
        float c = cos(angle);
        float s = sin(angle);
        mat2 r = mat2(c,s,-s,c);

        uv -= vec2(-1.,1.5);
        uv.y /= aspect;
        uv = r*uv;
        uv.y *= aspect;
        uv += vec2(-1.,1.5);
        uv = abs(mod(uv+1.,2.)-1.);

        return uv;
    }
    
    vec4 transition_diagonal(vec2 uv, vec2 texCoordVarying, float iTime, sampler2D textureRGBA)
    {
        vec2 sz = vec2(textureSize(textureRGBA,0));
        float aspect = sz.x/sz.y;
    
        const float duration = 2.0;
        float t = mod(iTime, duration)/duration;
        
        const int num_samples = 8;
        const float dt = 0.002;
    
        vec3 c = vec3(0.);
    
        for( int i = 0; i < num_samples; ++i )
        {
            c += textureLod(textureRGBA, uv_for_t(uv, t, aspect), 0.).xyz;
            t += dt;
        }
    
        return vec4(c/float(num_samples), 1.);
    }
    
    void main()
    {
        vec2 uv = texCoordVarying;
    
        frag_color = transition_diagonal(uv, uv, iTime, iChannel0);
    }
"""

class TransitionDiagonalRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(
    TransitionDiagonalVertex,
    TransitionDiagonalFragment,
    drawSize
)
