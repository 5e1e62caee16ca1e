/*
 * Cross-fades the frame with its horizontal mirror image, each lightly tinted, in a smooth
 * back-and-forth that repeats every 2 seconds of iTime. The fragment source is kept in a private
 * constant and passed along with a pass-through vertex shader.
 */
package com.fenriro.sdk.effects.ve.visual.revers2

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

internal class Revers2Render(drawSize: Size) : AdaptiveVisualEffectRenderer(
    /** [VERTEX SHADER] Revers2 */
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
    /** [FRAGMENT SHADER] Revers2 */
    Revers2Fragment,
    drawSize
)

/**
 * t is a triangle wave over iTime/2, eased by t*t*(3-2t): iTime 0 gives t = 1 (unmirrored, bluish
 * tint), iTime 1 gives 0 (mirrored, magenta tint), and iTime 0.25 gives 0.75, eased to about 0.84.
 */
private const val Revers2Fragment = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    const float period = 2.;
    
    vec4 effect_revers2(vec2 uv)
    {
        float t = abs(fract(iTime/period)*2.-1.);
        t = t*t*(3.-2.*t);
    
        vec3 c1 = mix( textureLod( iChannel0, uv, 0. ).xyz, vec3(0.25,0.25,1.), 0.2 );
        vec3 c0 = mix( textureLod( iChannel0, vec2(1.-uv.x,uv.y), 0. ).xyz, vec3(1.,0.25,1.), 0.2 );
    
        vec3 c = mix( c0, c1, t );
    
        return vec4(c, 1.);
    }
    
    void main()
    {
        frag_color = effect_revers2(v_texCoord);
    }
"""
