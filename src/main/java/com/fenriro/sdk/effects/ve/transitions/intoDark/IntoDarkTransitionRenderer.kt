/*
 * Fades the frame to black over the effect duration: the fragment shader scales each sampled
 * colour by a factor falling linearly from 1 to 0, and the Kotlin class only feeds it the duration
 * uniform.
 */
package com.fenriro.sdk.effects.ve.transitions.intoDark

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class IntoDarkTransitionRenderer(drawSize: Size, private val effectDuration: Float) :
    AdaptiveVisualEffectRenderer(
        "#version 300 es\n    in vec4 position;\n    in vec2 texCoord;\n    out vec2 v_texCoord;\n\n    void main()\n    {\n        gl_Position = position;\n        v_texCoord = texCoord;\n    }\n",
        FRAGMENT_SHADER,
        drawSize
    ) {

    private val uniformDuration: Int = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        // glUniform1f writes to the currently bound program, so this must run while this
        // renderer's program is in use.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}

/**
 * Example: with a 2 s duration, iTime 0.5 gives factor 0.75; from iTime 2 on the output stays
 * black.
 */
private const val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    uniform float effectDuration; //sec
    
    vec4 effect_into_dark(vec2 uv)
    {
        float t = 1. - clamp(iTime/effectDuration,0.,1.);
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
        return vec4( t*c, 1. );
    }
    
    void main()
    {
        frag_color = effect_into_dark(v_texCoord);
    }
    """
