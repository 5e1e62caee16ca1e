package com.fenriro.sdk.effects.ve.visual.stars

import android.opengl.GLES30
import android.util.Size
import com.fenriro.sdk.core.effects.BaseRenderer
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.RenderBuffer
import java.nio.FloatBuffer

/**
 * Star-streak effect in three stages: find bright isolated spots, smear them into rotated streaks
 * at quarter resolution, then add the streaks over the input.
 */
internal class StarsRenderer(drawSize: Size) : EffectRenderer {

    private val rW: Int = drawSize.width
    private val rH: Int = drawSize.height
    /**
     * Both ping-pong buffers are 1/4 of the output size; a 1080x1920 frame gives 270x480 buffers.
     */
    private val downscale: Int = 4
    /**
     * Must stay even: an even count leaves the last pass written into firstFBO, which the apply
     * stage reads.
     */
    private val numPasses: Int = 4

    private val progThreshold: Int = BnBGLUtils.loadProgram(vertex_common, fragment_threshold)
    private val progThresholdPosition: Int = GLES30.glGetAttribLocation(progThreshold, "position")
    private val progThresholdSampler: Int = GLES30.glGetUniformLocation(progThreshold, "source_texture")
    private val progThresholdTreshold: Int = GLES30.glGetUniformLocation(progThreshold, "u_threshold")

    private val progFilter: Int = BnBGLUtils.loadProgram(vertex_filter, fragment_filter)
    private val passULoc: Int = GLES30.glGetUniformLocation(progFilter, "u_pass")
    private val thresholdTexLocFromFilterProg = GLES30.glGetUniformLocation(progFilter, "threshold_texture")

    private val progApply = BnBGLUtils.loadProgram(vertex_common, fragment_apply)
    private val progApplyPosition: Int = GLES30.glGetAttribLocation(progApply, "position")
    private val srcTexLocFromApplyProg = GLES30.glGetUniformLocation(progApply, "source_texture")
    private val filterTexLocFromApplyProg = GLES30.glGetUniformLocation(progApply, "filter_texture")
    private val colorULoc = GLES30.glGetUniformLocation(progApply, "u_color")

    private val firstFBO: RenderBuffer = RenderBuffer.prepareFrameBuffer(rW / downscale, rH / downscale)
    private val secondFBO: RenderBuffer = RenderBuffer.prepareFrameBuffer(rW / downscale, rH / downscale)

    private val vbo: Int = BnBGLUtils.setupFloatBuffer(BaseRenderer.RECTANGLE_VERTEX)

    override fun render(input: Int, output: Int, params: FloatBuffer, timeLocalSec: Float, timeGlobalSec: Float) {

        // Bright-spot detection into the downscaled buffer
        BnBGLUtils.frameViewportClear(firstFBO.frameBufferId, rW / downscale, rH / downscale)

        GLES30.glUseProgram(progThreshold)
        BnBGLUtils.setupVertexAttrib(vbo, progThresholdPosition)
        BnBGLUtils.setupSampler(0, progThresholdSampler, input, false)
        GLES30.glUniform1f(progThresholdTreshold, .99f)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        BnBGLUtils.disableVertexAttrib(progThresholdPosition)

        // Streak filter passes, ping-ponging between the two buffers
        GLES30.glUseProgram(progFilter)
        // The filter program reads from unit 1; the loop only rebinds the texture on this unit.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1)
        GLES30.glUniform1i(thresholdTexLocFromFilterProg, 1)

        for (i in 0 until numPasses) {
            // Even passes read firstFBO and write secondFBO, odd passes the reverse, so no pass
            // reads the buffer it draws into.
            if (i % 2 == 0) {
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, firstFBO.textureId)
                GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, secondFBO.frameBufferId)
            } else {
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, secondFBO.textureId)
                GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, firstFBO.frameBufferId)
            }

            GLES30.glUniform1i(passULoc, i)
            // Three vertices with no attributes; vertex_filter builds a full-screen triangle from
            // gl_VertexID.
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 3)
        }

        // Compose the streaks over the source frame
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, output)
        // Viewport goes back to full size after the downscaled passes.
        GLES30.glViewport(0, 0, rW, rH)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        GLES30.glUseProgram(progApply)
        BnBGLUtils.setupVertexAttrib(vbo, progApplyPosition)
        GLES30.glUniform3f(colorULoc, 1.5f, 1.0f, .5f)
        BnBGLUtils.setupSampler(0, srcTexLocFromApplyProg, input, false)
        // Reads firstFBO, the target of the last (odd-index) filter pass.
        BnBGLUtils.setupSampler(1, filterTexLocFromApplyProg, firstFBO.textureId, false)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        BnBGLUtils.disableVertexAttrib(progApplyPosition)
    }

    /**
     * Frees every GL object created in the constructor; must run on the same GL context.
     */
    override fun release() {
        BnBGLUtils.deletePrograms(progThreshold, progFilter, progApply)
        BnBGLUtils.deleteBuffers(vbo)
        firstFBO.release()
        secondFBO.release()
    }
}
