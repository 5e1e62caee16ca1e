/*
 * Each frame, computes a zoom rectangle and a blend weight from the elapsed time and uploads them
 * as the rect and alpha uniforms of the Soul shaders. Uniform locations are read once, at
 * construction, from the base class program, so a GL context must be current then.
 */
package com.fenriro.sdk.effects.ve.visual.soul

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer
import com.fenriro.sdk.core.effects.BNBValuesAnimatorParameters
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.effects.ve.visual.NativeInterpolator

internal class SoulRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(SoulVertex, SoulFragment, drawSize) {

    private val rectUniformLocation: Int = GLES20.glGetUniformLocation(mProgramHandle, "rect")
    private val alphaUniformLocation: Int = GLES20.glGetUniformLocation(mProgramHandle, "alpha")

    init {
        BnBGLUtils.checkGlError(" Load Soul ")
    }

    private val animatorParams: BNBValuesAnimatorParameters = BNBValuesAnimatorParameters(1200, 0, 0, 0, 10000, false)

    override fun setupRender(timeSec: Float) {

        // Zoomed sub-rectangle of the frame, centered and kept inside the texture
        val scale = NativeInterpolator.animatedFloatQuadEaseInOut(animatorParams, timeSec, 1f, 5f)
        val alpha = NativeInterpolator.animatedFloatQuadEaseInOut(animatorParams, timeSec, 1f, 0f)
        // s is the visible fraction of each side. Scale 2 gives s = 0.5, so width = height = 0.5
        // and x = y = 0.25, which is the middle half zoomed twofold. An s above 1 is capped at 1,
        // so the rect never exceeds the full frame.
        val s = 1 / scale
        var x: Float
        var y: Float
        var width: Float
        var height: Float
        width = if (s > 1f) 1f else s
        height = if (s > 1f) 1f else s
        x = 0.5f - 0.5f * width
        y = 0.5f - 0.5f * height
        if (x < 0f) x = 0f
        if (y < 0f) y = 0f
        val filledWidth = x + width
        val filledHeight = y + height
        if (filledWidth > 1f) x += 1 - filledWidth
        if (filledHeight > 1f) y += 1 - filledHeight
        GLES20.glUniform4f(rectUniformLocation, x, y, width, height)
        GLES20.glUniform4f(alphaUniformLocation, alpha, alpha, alpha, alpha)
    }
}
