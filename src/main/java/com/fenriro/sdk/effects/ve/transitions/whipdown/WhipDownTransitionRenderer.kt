/*
 * Renders the whip-down transition as a GLSL ES 3.0 pass. A pass-through vertex shader hands
 * texture coordinates to a fragment shader, which moves the image vertically by an eased amount.
 * Each 2-texel column also gets its own random extra shift, and the image wraps around. The Kotlin
 * class sets only the effectDuration uniform.
 */
package com.fenriro.sdk.effects.ve.transitions.whipdown

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * Worked numbers: slide is 2·p² plus up to 0.15. At p = 0.5 with a column offset of 0.1, y = 0.3
 * samples fract(0.3 - 0.6) = 0.7. At p = 1 every shifted y is at most -1, so the frame falls back
 * to its unshifted coordinates.
 */
private const val FRAGMENT_SHADER =
        """#version 300 es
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

        uv.y = uv.y - slide;
        uv.y = uv.y > -1. ? fract(uv.y) : v_texCoord.y;

        vec4 color = texture(iChannel0, uv);
        fragColor = color;
    }
    """

class WhipDownTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) : AdaptiveVisualEffectRenderer(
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
     * Looked up during construction, after the base class initializer has run. If effectDuration
     * is not an active uniform this is -1, and GL ignores the later set.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        // The time argument is unused. glUniform1f writes to the program in use, so this must run
        // while mProgramHandle is bound.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }

}
