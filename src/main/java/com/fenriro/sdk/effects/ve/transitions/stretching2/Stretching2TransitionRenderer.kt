/*
 * Draws a stretching transition with a fragment shader that maps elapsed time to progress t =
 * clamp(iTime/effectDuration, 0, 1)*2 - 1, so t runs from -1 to 1. It samples iChannel0 eight
 * times, advancing t by 0.02*(1 - |t|) after each sample, and averages the samples into one
 * blurred colour. When t is below zero the vertical axis is mirrored, so the squeeze is anchored
 * at the opposite edge during the first half. On the Kotlin side the renderer passes both shader
 * strings to the base class and uploads the duration uniform.
 */
package com.fenriro.sdk.effects.ve.transitions.stretching2

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/** Stretching transition; the shader reads the effect length in seconds from the "effectDuration" uniform. */
class Stretching2TransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float,
) : AdaptiveVisualEffectRenderer(VERTEX_SHADER, FRAGMENT_SHADER, drawSize) {

    /**
     * Looked up once, after the superclass constructor has set mProgramHandle, so a GL context
     * must be current when this renderer is built. A location of -1 makes the later upload do
     * nothing.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        // Only the duration is uploaded, and the time argument is not used. For example, with
        // effectDuration 2 and iTime 1, t = 0.5*2 - 1 = 0. Then 1 - t*t = 1, so rows at uv.y = 1
        // sample only the middle half of the texture width. effectDuration must be positive for
        // the progress ratio to be defined.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}

// language=GL
private const val VERTEX_SHADER = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
"""

//language=GL
private const val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    #define SINGLE_ITERATION
    
    
    uniform float effectDuration; //sec
    
    vec2 uv_for_t( vec2 uv, float t )
    {
        float abs_t = 1. - t*t;
    
        uv.y = t < 0. ? 1. - uv.y : uv.y;
    
        uv.x = uv.x*2. - 1.;
    
        float uvx = uv.x*mix( 1. - abs_t*0.5, 1., 1. - uv.y*uv.y*uv.y );
        float uvy = uv.y*mix( 1. - abs_t*0.5, 1., 1. - cos(uv.x*1.570796*0.5) );
    
        uv.x = uvx*0.5 + 0.5;
        
        uv.y = t < 0. ? 1. - uvy : uvy;
    
        return uv;
    }
    
    vec4 transition_stretching2(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. )*2.-1.;
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*4.-2., -1., 1. );
    #endif
    
        const int num_samples = 8;
        const float dt = 0.02;
    
        vec3 c = vec3(0.);
    
        for( int i = 0; i < num_samples; ++i )
        {
            c += textureLod( iChannel0, uv_for_t( uv, t ), 0. ).xyz;
            t += dt*( 1. - abs(t) );
        }
        c *= 1./float(num_samples);
    
        return vec4(c, 1.);
    }
    
    void main()
    {
        frag_color = transition_stretching2(v_texCoord);
    }
    """
