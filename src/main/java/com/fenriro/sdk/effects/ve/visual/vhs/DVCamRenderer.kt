package com.fenriro.sdk.effects.ve.visual.vhs

import android.content.res.AssetManager
import android.opengl.GLES20
import android.opengl.GLES30
import android.util.Size
import com.fenriro.sdk.core.effects.BaseRenderer
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.RenderBuffer
import java.nio.FloatBuffer

class DVCamRenderer(assets: AssetManager, drawSize: Size) : EffectRenderer {
    private val rW = drawSize.width
    private val rH = drawSize.height

    private val progCopy =
        BnBGLUtils.loadProgram(vertex_common, fragment_copy_input)

    private val progCopyPosition = GLES30.glGetAttribLocation(progCopy, "position")
    private val progCopyTextureCoord = GLES30.glGetAttribLocation(progCopy, "texCoord")
    private val progCopySampler = GLES30.glGetUniformLocation(progCopy, "iChannel0")

    private val progEffect =
        BnBGLUtils.loadProgram(vertex_common, fragment_effect_dvcam)

    private val progEffectPosition = GLES30.glGetAttribLocation(progEffect, "position")
    private val progEffectTextureCoord = GLES30.glGetAttribLocation(progEffect, "texCoord")
    private val progEffectSampler = GLES30.glGetUniformLocation(progEffect, "iChannel0")
    private val progEffectTime = GLES30.glGetUniformLocation(progEffect, "iTime")

    private val renderText = SimpleTextGLRenderer(assets)

    private val fbo = RenderBuffer.prepareFrameBuffer(rW, rH)
    private val error = BnBGLUtils.getGlError("DVCamRenderer")

    private val symbolsSize = getSymbolsSize(rW, rH)
    private val symbolsWidth = symbolsSize.width
    private val symbolsHeight = symbolsSize.height

    private val varText = mutableListOf<Int>()
    private val constText = getConstText(symbolsWidth, symbolsHeight)
    private val vbo = BnBGLUtils.setupVertexTextureBuffers(
        BaseRenderer.RECTANGLE_VERTEX,
        BaseRenderer.RECTANGLE_TEXTURE_UV
    )

    override fun render(
        input: Int,
        output: Int,
        params: FloatBuffer,
        timeLocalSec: Float,
        timeGlobalSec: Float
    ) {
        BnBGLUtils.frameViewportClear(fbo.frameBufferId, rW, rH)

        // =========== PASS1 =========================================
        // Copy input into intermediate buffer

        GLES30.glUseProgram(progCopy)
        BnBGLUtils.setupVertexAttrib(vbo[0], progCopyPosition)
        BnBGLUtils.setupTextureAttrib(vbo[1], progCopyTextureCoord)
        BnBGLUtils.setupSampler(0, progCopySampler, input, false)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)

        BnBGLUtils.disableVertexAttrib(progCopyPosition, progCopyTextureCoord)

        // =========== PASS2 =========================================
        // Render text on top of intermediate buffer

        varText.clear()
        printVideoTime(timeGlobalSec, symbolsWidth - 13, 2, varText)

        renderText.renderToCurrentFramebuffer(symbolsWidth, symbolsHeight, constText)
        renderText.renderToCurrentFramebuffer(symbolsWidth, symbolsHeight, varText.toIntArray())
        // =========== PASS3 =========================================
        // Apply effect on top of intermediate buffer

        BnBGLUtils.frameViewportClear(output, rW, rH)

        GLES30.glUseProgram(progEffect)
        BnBGLUtils.setupVertexAttrib(vbo[0], progEffectPosition)
        BnBGLUtils.setupTextureAttrib(vbo[1], progEffectTextureCoord)
        BnBGLUtils.setupSampler(0, progEffectSampler, fbo.textureId, false)

        GLES20.glUniform1f(progEffectTime, timeLocalSec)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        BnBGLUtils.disableVertexAttrib(progEffectPosition, progEffectTextureCoord)
    }

    override fun release() {
        BnBGLUtils.deletePrograms(progEffect, progCopy)
        GLES20.glDeleteBuffers(vbo.size, vbo, 0)
        renderText.release()
        fbo.release()
    }

    private fun printVideoTime(timeSec: Float, x: Int, y: Int, text: MutableList<Int>) {
        val msec = (timeSec * 1000).toInt()
        val hh = (msec / 3600000) % 100
        val mm = (msec % 3600000) / 60000
        val ss = (msec % 60000) / 1000
        val ff = (msec % 1000) * 30 / 1000
        print(String.format("", hh, mm, ss, ff), x, y, text)
    }
}
