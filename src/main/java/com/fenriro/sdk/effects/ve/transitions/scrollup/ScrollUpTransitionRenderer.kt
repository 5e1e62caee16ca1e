/*
 * Renders a vertical sliding transition with wrap-around: the class passes the shaders below to
 * its base renderer and uploads their duration uniform.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollup

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class ScrollUpTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) :
    AdaptiveVisualEffectRenderer(VERTEX_SHADER, FRAGMENT_SHADER, drawSize) {

    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        // Relies on this renderer's program being current, because glUniform1f writes to whichever
        // program is bound.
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
 * The y coordinate is offset by 2p², p being time/duration capped at 1: half a height at p=0.5 and
 * two heights at p=1, which fract wraps back to the start.
 */
internal const val FRAGMENT_SHADER = """#version 300 es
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
        uv.y = fract(uv.y + slide);
        vec4 color = texture(iChannel0, uv);    
        fragColor = color;
    }
    """
