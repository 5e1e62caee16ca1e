/*
 * Draws a horizontal stretch by scaling each fragment's x texture coordinate around a fixed edge.
 * Progress t = clamp(iTime/effectDuration, 0, 1) gives a scale s = 1/(1 + t^4*500). Below t = 0.5
 * the sampled band is anchored at x = 1. From 0.5 on, t is shifted by -1 and the band is anchored
 * at x = 0, so s returns to 1 at the end. The Kotlin side only supplies the duration uniform.
 */
package com.fenriro.sdk.effects.ve.transitions.stretchleft

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/** Stretch-to-the-left transition; the shader reads the effect length in seconds from the "effectDuration" uniform. */
class StretchLeftTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float,
) : AdaptiveVisualEffectRenderer(VERTEX_SHADER, FRAGMENT_SHADER, drawSize) {

    /**
     * Looked up once, after the superclass constructor sets mProgramHandle. A location of -1 means
     * the upload below has no effect.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        // The time argument is not used here. For example, with effectDuration 1 and iTime 0.5, t
        // = 0.5 and s = 1/(1 + 0.0625*500) ≈ 0.031. The whole frame then samples only the
        // rightmost 3% of the texture.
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
    //#define FLIP_DIRECTION
    
    uniform float effectDuration; //sec
    const float max_stretch = 500.;
    
    vec4 transition_stretch(vec2 uv)
    {
    #ifdef SINGLE_ITERATION
        float t = clamp( iTime/effectDuration, 0., 1. );
    #else
        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );
    #endif
    #ifdef FLIP_DIRECTION
        t = 1.-t;
    #endif
        if( t < 0.5 )
        {
            float s = 1./(1. + t*t*t*t*max_stretch);
            uv.x = (uv.x-1.)*s + 1.;
        }
        else
        {
            t -= 1.;
            float s = 1./(1. + t*t*t*t*max_stretch);
            uv.x = uv.x*s;
        }
    
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
    
        return vec4(c, 1.);
    }
    
    void main()
    {
        frag_color = transition_stretch(v_texCoord);
    }
    """
