package com.fenriro.sdk.effects.ve.transitions.blink

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * Draws the source frame masked by two closing and reopening circular edges, driven by the shader
 * uniform effectDuration in seconds.
 */
internal class BlinkTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) : AdaptiveVisualEffectRenderer(VERTEX_SHADER, FRAGMENT_SHADER, drawSize) {

    /**
     * Looked up once at construction, after the superclass has built mProgramHandle, so the name
     * must match the uniform in FRAGMENT_SHADER.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    /**
     * Only the duration is uploaded here; the time parameter is not used by this method.
     */
    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}
