/*
 * Defines a looping zoom-blur transition shader and a renderer that passes it, with the draw size,
 * to AdaptiveVisualEffectRenderer. The vertex stage passes position and texture coordinate through
 * unchanged. The fragment stage reads iTime and iChannel0 and derives an eased phase that repeats
 * every two seconds. It then renders the frame twice through a mirrored radial-blur zoom and
 * cross-fades the two layers by that phase.
 */
package com.fenriro.sdk.effects.ve.visual.transition

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

private const val TransitionTunnelMirroredVertex = """#version 300 es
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
 * zoom rescales uv about the centre by scale. It then averages 16 samples that step outward from
 * the centre by blur_strength/128, with y stretched by the texture aspect. The abs(mod(uv+1,2)-1)
 * term mirrors out-of-range coordinates, so 1.2 samples 0.8. At iTime 1, t is smoothstep(0.5) =
 * 0.5, which gives layer one scale 1.5 with blur 4 and layer two scale 0.65 with blur 4. When t is
 * 0 and when it is 1, the visible layer is the unblurred frame at scale 1.
 */
private const val TransitionTunnelMirroredFragment = """#version 300 es
    precision highp float;

    in vec2 texCoordVarying;
    uniform float iTime;
    uniform sampler2D iChannel0;

    out vec4 frag_color;

    vec3 zoom(sampler2D tex, float scale, float blur_strength, vec2 uv, float ratio)
    {
        uv = (uv*2.-1.)*scale*0.5+0.5;
    
        vec3 c = vec3(0.);
        const int blur_iterations = 16;
        float blur_step = (1./128.)*blur_strength;
    
        vec2 direction = uv - vec2(0.5);
        direction.y *= ratio;
        direction *= blur_step;
    
        for( int i = 0; i < blur_iterations; ++i )
        {
            c += textureLod( tex, abs(mod(uv+1.,2.)-1.), 0. ).xyz;
            uv += direction;
        }
    
        return c*(1./float(blur_iterations));
    }
    
    vec4 transition_tunnel_mirrored(vec2 uv, vec2 texCoordVarying, float iTime, sampler2D textureRGBA)
    {
        const float duration = 2.;
        float t = smoothstep( 0., 1., mod(iTime, duration) / duration );
    
        vec2 sz = vec2(textureSize(textureRGBA,0));
        float aspect = sz.x/sz.y;
    
        float scale_layer1 = mix( 1., 2., t );
        float blur_layer1 = mix( 0., 8., t );
        vec3 layer1 = zoom( textureRGBA, scale_layer1, blur_layer1, uv, aspect );
    
        float scale_layer2 = mix( 0.3, 1., t );
        float blur_layer2 = mix( 8., 0., t );
        vec3 layer2 = zoom( textureRGBA, scale_layer2, blur_layer2, uv, aspect );
    
        return vec4(mix(layer1, layer2, t), 1.);
    }
    
    void main()
    {
        vec2 uv = texCoordVarying;
    
        frag_color = transition_tunnel_mirrored(uv, uv, iTime, iChannel0);
    }
"""

internal class TransitionTunnelMirroredRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(
    vertex = TransitionTunnelMirroredVertex,
    fragment = TransitionTunnelMirroredFragment,
    videoSize = drawSize
)
