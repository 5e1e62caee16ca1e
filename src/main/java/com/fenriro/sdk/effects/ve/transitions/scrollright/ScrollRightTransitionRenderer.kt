/*
 * Renders a sliding transition with wrap-around: the class passes the shaders below to its base
 * renderer and uploads their duration uniform.
 */
package com.fenriro.sdk.effects.ve.transitions.scrollright

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class ScrollRightTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) :
    AdaptiveVisualEffectRenderer(VERTEX_SHADER, FRAGMENT_SHADER, drawSize) {

    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        // glUniform targets the currently bound program, so this must run while this program is in
        // use.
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
 * The x offset is 2p² with p = time/duration capped at 1: at p=0.5 it shifts half a width, and at
 * p=1 it shifts two widths, which fract returns to the unshifted frame.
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
        uv.x = fract(uv.x - slide);
        vec4 color = texture(iChannel0, uv);    
        fragColor = color;
    }
    """
