/*
 * Draws texture iChannel0 scrolling vertically with mirror wrap. The pass-through vertex shader
 * passes texture coordinates to FRAGMENT_SHADER, whose SCROLL_AXIS 1 moves the y coordinate.
 * effectDuration's location is read at construction and uploaded by setupRender, while iTime
 * supplies progress.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollmirroredup

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * @see [EffectRenderer]
 * @see [AdaptiveVisualEffectRenderer]
 */
class ScrollMirroredUpTransitionRenderer(drawSize: Size, private val effectDuration: Float) :
    AdaptiveVisualEffectRenderer(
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
        FRAGMENT_SHADER,
        drawSize
    ) {

    /**
     * This is fetched once during construction, so the GL context with this program must be
     * current at that point.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        // time is ignored. glUniform1f affects the bound program, so this must run while this
        // renderer's program is in use.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}

/**
 * t = clamp(iTime/effectDuration,0,1) becomes a 0..2 shift added to y through smoothstep, then
 * folded by abs(mod(y+1,2)-1). For y=0.3, t=0.5 reads 0.7 (mirrored), and t=1 returns to 0.3.
 * Eight averaged samples step t by 0.005*(1-2|t-0.5|), which blurs most at mid-transition and not
 * at all at either end.
 */
private const val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    #define SINGLE_ITERATION
    #define SCROLL_AXIS 1 // 1 for vertical
    //#define FLIP_DIRECTION
    
    out vec4 frag_color;
    
    uniform float effectDuration; //sec
    
    vec2 uv_for_t( vec2 uv, float t )
    {
    #ifdef FLIP_DIRECTION
        uv[SCROLL_AXIS] -= 2.*smoothstep(0.,1.,t);
    #else
        uv[SCROLL_AXIS] += 2.*smoothstep(0.,1.,t);
    #endif
        return abs(mod(uv+1.,2.)-1.);
    }
    
    vec4 transition_scroll(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. );
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );
    #endif
    
        const int num_samples = 8;
        const float dt = 0.005;
    
        vec3 c = vec3(0.);
    
        for( int i = 0; i < num_samples; ++i )
        {
            c += textureLod( iChannel0, uv_for_t( uv, t ), 0. ).xyz;
            t += dt*(1.-2.*abs(t-0.5));
        }
        c *= 1./float(num_samples);
    
        return vec4(c, 1.);
    }
    
    void main()
    {
        frag_color = transition_scroll(v_texCoord);
    }
    """
