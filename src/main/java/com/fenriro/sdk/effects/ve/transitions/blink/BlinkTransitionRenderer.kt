/*
 * Renders a blink transition in which the source frame closes to black like an eyelid and then
 * reopens. The fragment shader multiplies the source by two soft-edged circles whose centres slide
 * along the vertical axis. Per frame, the renderer only uploads the effect duration.
 */
package com.fenriro.sdk.effects.ve.transitions.blink

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

internal class BlinkTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) : AdaptiveVisualEffectRenderer(VERTEX_SHADER, FRAGMENT_SHADER, drawSize) {

    /**
     * Looked up once at construction from the program the base class built; if the name is not an
     * active uniform the result is -1 and later uploads do nothing.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}

internal const val VERTEX_SHADER = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
"""

/**
 * Progress p = clamp(iTime/effectDuration, 0, 1) is folded by abs(1-2p) into 1→0→1. At 1 both
 * circles sit at the centre with inner radius sqrt(1+aspect²), the corner distance, so no pixel is
 * darkened. At 0 they are centred at y=±10 with radii 9.6 to 10, so each pixel falls outside one
 * circle and turns black. With duration 2 and iTime 0.5, p is 0.25 and the folded value is 0.5.
 */
internal const val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define SINGLE_ITERATION
    
    uniform float effectDuration; //sec
    
    vec4 transition_blink(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. );
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );
    #endif
    
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
    
        t = abs(1.-t*2.);
    
        vec2 sz = vec2(textureSize(iChannel0,0));
        float aspect = sz.x/sz.y;
        
    
        vec2 v = (uv*2.-1.);
        v.x *= aspect;
    
        const float falloff_size = 0.4;
        float R01 = sqrt( 1. + aspect*aspect );
        float R00 = R01 + falloff_size;
        const float C0 = 0.f;
    
        const float R10 = 10.f;
        const float R11 = R10 - falloff_size;
        const float C1 = R10;
    
        float C = mix( C1, C0, t );
        float R0 = mix( R10, R00, t );
        float R1 = mix( R11, R01, t );
    
        float r_p = length( v + vec2(0.,C) );
        float r_m = length( v - vec2(0.,C) );
        
        float a_p = clamp( 1. - (r_p - R1)/(R0-R1), 0., 1. );
        float a_m = clamp( 1. - (r_m - R1)/(R0-R1), 0., 1. );
        float a = a_p*a_m;
    
        return vec4(c*a, 1.);
    }
    
    void main()
    {
        frag_color = transition_blink(v_texCoord);
    }
    """
