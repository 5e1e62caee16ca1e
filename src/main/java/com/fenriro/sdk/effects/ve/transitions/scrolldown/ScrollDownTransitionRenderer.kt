/*
 * Renders a scroll-down transition by wrapping the input texture vertically with an eased offset;
 * this class only feeds the shader its duration.
 */
package com.fenriro.sdk.effects.ve.transitions.scrolldown

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class ScrollDownTransitionRenderer(drawSize: Size, private val effectDuration: Float) :
    AdaptiveVisualEffectRenderer(
        "#version 300 es\n    in vec4 position;\n    in vec2 texCoord;\n    out vec2 v_texCoord;\n\n    void main()\n    {\n        gl_Position = position;\n        v_texCoord = texCoord;\n    }\n",
        FRAGMENT_SHADER,
        drawSize
    ) {

    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        // glUniform1f writes to the currently bound program, so the effect program must be in use
        // here; the time argument is not used.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}

/**
 * With progress p capped at 1, the offset is 2p²: p = 0.5 shifts the image by half a height, and p
 * = 1 wraps it twice, back to the unshifted frame.
 */
private const val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    uniform float iTime;
    uniform sampler2D iChannel0;
    uniform float effectDuration; //sec
    
    in vec2 v_texCoord;
    out vec4 fragColor;

    void main()
    {
        float fxProgress = min(iTime / effectDuration, 1.);
        float slide = fxProgress * fxProgress * 2.;
        vec2 uv = v_texCoord;
        uv.y = fract(uv.y - slide);
        vec4 color = texture(iChannel0, uv);    
        fragColor = color;
    }
    """
