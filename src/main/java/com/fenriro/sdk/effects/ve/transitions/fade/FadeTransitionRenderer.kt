package com.fenriro.sdk.effects.ve.transitions.fade

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * Fades the frame to black over the first half of effectDuration and back over the second half.
 */
internal class FadeTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float,
) : AdaptiveVisualEffectRenderer(VERTEX_SHADER, FRAGMENT_SHADER, drawSize) {

    /**
     * Resolved once after the superclass compiles the program, so the name must match
     * FRAGMENT_SHADER.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    /**
     * Only the duration is uploaded; the time parameter is not used here.
     */
    override fun setupRender(time: Float) {
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}
