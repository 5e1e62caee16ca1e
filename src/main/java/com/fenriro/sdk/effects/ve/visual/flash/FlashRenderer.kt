/*
 * Adds a time-driven flash to the input texture. Uniform locations are read once from the base
 * program. After that, setupRender sets them each frame: the strength comes from
 * NativeInterpolator with bounds 0 and 0.7, and the light position comes from a Random reseeded by
 * the time, so equal times give equal positions.
 */
package com.fenriro.sdk.effects.ve.visual.flash

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer
import com.fenriro.sdk.core.effects.BNBValuesAnimatorParameters
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.effects.ve.visual.NativeInterpolator

import java.util.Random

/**
 * Flash Effect.
 */
internal class FlashRenderer(drawSize: Size) :
    AdaptiveVisualEffectRenderer(FlashVertex, FlashFragment, drawSize) {

    private val rand = Random()

    /**
     * These initializers run after the base constructor, so mProgramHandle is already set when the
     * locations are looked up.
     */
    private val uniformColor = GLES20.glGetUniformLocation(mProgramHandle, "color")
    private val uniformPoint = GLES20.glGetUniformLocation(mProgramHandle, "pointOfLight")

    init {
        BnBGLUtils.checkGlError(" Load Flash ")
    }

    private val animatorParams = BNBValuesAnimatorParameters(
            150L, 0L, 0L, 500L,
            10000, false
    )

    override fun setupRender(timeSec: Float) {
        val value = NativeInterpolator.animatedFloatExpoEaseInOut(animatorParams, timeSec, 0.0f, 0.7f)
        // The seed is the time in microseconds, e.g. 0.5 s gives 500000.
        rand.setSeed((timeSec * 1000000).toLong())
        val x = rand.nextFloat() * 2
        val y = rand.nextFloat() * 255

        GLES20.glUniform4f(uniformColor, value, value, value, value)
        // x goes to pointOfLight.x and y to pointOfLight.z, which the shader scales by 10;
        // pointOfLight.y stays 0.
        GLES20.glUniform4f(uniformPoint, x, 0f, y, 0f)
    }
}

private const val FlashVertex = """#version 300 es
   in vec4 position;
   in vec2 texCoord;
   out vec2 texCoordVarying;
   void main()
   {
      gl_Position = position;
      texCoordVarying = texCoord;
   }
"""

/**
 * Adds factor2 * color to the texture, where factor2 = clamp(10z minus the squared distance to the
 * light, 0, 1); e.g. z = 0.1 at distance 0.5 gives 1 - 0.25 = 0.75.
 */
private const val FlashFragment = """#version 300 es
    precision highp float;
    uniform sampler2D iChannel0;
    uniform highp vec4 color;
    uniform highp vec4 pointOfLight;
    in highp vec2 texCoordVarying;
    out vec4 frag_color;

    void main()
    {
        highp vec2 lightDir = pointOfLight.xy - texCoordVarying;
        highp float factor2 = clamp((10.0 * pointOfLight.z - dot(lightDir, lightDir)), 0.0, 1.0);
        frag_color = texture(iChannel0, texCoordVarying) + factor2 * color;
    }
"""
