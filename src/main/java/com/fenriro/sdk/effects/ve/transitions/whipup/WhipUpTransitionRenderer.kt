/*
 * Renders the whip-up transition. A pass-through vertex shader feeds a fragment shader that
 * scrolls the input texture upward, and each two-texel-wide column gets its own pseudo-random
 * extra offset.
 */
package com.fenriro.sdk.effects.ve.transitions.whipup

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

internal class WhipUpTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) : AdaptiveVisualEffectRenderer(
    "#version 300 es\n    in vec4 position;\n    in vec2 texCoord;\n    out vec2 v_texCoord;\n\n    void main()\n    {\n        gl_Position = position;\n        v_texCoord = texCoord;\n    }\n",
    FRAGMENT_SHADER,
    drawSize
) {

    /**
     * Runs after the superclass constructor, so it depends on mProgramHandle already being a built
     * program at that point.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    /**
     * Only the duration uniform is uploaded here, once per frame. The time argument is ignored.
     */
    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}

/**
 * Progress is iTime divided by effectDuration, capped at 1, and slide is 2 times progress squared.
 * For example, at progress 0.5 the slide is 0.5 plus a column hash below 0.15. A shifted y below 2
 * wraps through fract. Otherwise the unshifted coordinate is sampled, so the frame is whole again
 * at the end.
 */
internal const val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    uniform float iTime;
    uniform sampler2D iChannel0;
    uniform float effectDuration; //sec
    
    in vec2 v_texCoord;
    out vec4 fragColor;
    
    float hash1(float p)
    {
        p = fract(p * .1031);
        p *= p + 33.33;
        p *= p + p;
        return fract(p);
    }

    void main()
    {
        float fxProgress = min(iTime / effectDuration,  1.);
        float slide = fxProgress * fxProgress * 2.;
        vec2 uv = v_texCoord;

        float whip_lines = float(textureSize(iChannel0, 0).x) * 0.5; // 2px wide lines
        const float max_whip = 0.15;
        slide += hash1(floor(uv.x * whip_lines)) * max_whip;

        uv.y = uv.y + slide;
        uv.y = uv.y < 2. ? fract(uv.y) : v_texCoord.y;

        vec4 color = texture(iChannel0, uv);
        fragColor = color;
    }
    """
