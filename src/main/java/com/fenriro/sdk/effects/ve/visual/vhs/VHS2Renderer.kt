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
import java.util.Date
import java.util.Locale

internal class VHS2Renderer(assets: AssetManager, drawSize: Size) : EffectRenderer {

    private val rW: Int
    private val rH: Int

    private val progCopy: Int
    private val progCopyPosition: Int
    private val progTextureCoord: Int
    private val progSampler: Int

    private val progEffect: Int
    private val progEffectPosition: Int
    private val progEffectTextureCoord: Int
    private val progEffectSampler: Int
    private val progEffectTime: Int

    private val renderText: SimpleTextGLRenderer
    private val fbo: RenderBuffer

    private val error: Int

    private val symbolsSize: Size

    private val symbolsWidth: Int

    private val symbolsHeight: Int

    private val varText: MutableList<Int>

    private val constText: IntArray

    private val vbo: IntArray

    init {
        rW = drawSize.width
        rH = drawSize.height

        progCopy = BnBGLUtils.loadProgram(vertex_common, fragment_copy_input)
        progCopyPosition = GLES30.glGetAttribLocation(progCopy, "position")
        progTextureCoord = GLES30.glGetAttribLocation(progCopy, "texCoord")
        progSampler = GLES30.glGetUniformLocation(progCopy, "iChannel0")

        progEffect = BnBGLUtils.loadProgram(vertex_common, fragment_effect_vhs2)
        progEffectPosition = GLES30.glGetAttribLocation(progEffect, "position")
        progEffectTextureCoord = GLES30.glGetAttribLocation(progEffect, "texCoord")
        progEffectSampler = GLES30.glGetUniformLocation(progEffect, "iChannel0")
        progEffectTime = GLES30.glGetUniformLocation(progEffect, "iTime")

        renderText = SimpleTextGLRenderer(assets)
        fbo = RenderBuffer.prepareFrameBuffer(rW, rH)

        error = BnBGLUtils.getGlError("VHS2Renderer")

        // The text grid size in symbols comes from the draw size and fixes where every label is
        // placed.
        symbolsSize = getSymbolsSize(rW, rH)
        symbolsWidth = symbolsSize.width
        symbolsHeight = symbolsSize.height

        varText = mutableListOf()
        constText = getConstVHS2Text(symbolsWidth)

        vbo = BnBGLUtils.setupVertexTextureBuffers(BaseRenderer.RECTANGLE_VERTEX, BaseRenderer.RECTANGLE_TEXTURE_UV)
    }

    /**
     * Two passes: the input is copied into fbo and the text is drawn over it there, so the effect
     * pass sees text and frame as one image and distorts both alike.
     */
    override fun render(
        input: Int,
        output: Int,
        params: FloatBuffer,
        timeLocalSec: Float,
        timeGlobalSec: Float,
    ) {
        //copy input
        BnBGLUtils.frameViewportClear(fbo.frameBufferId, rW, rH)
        GLES30.glUseProgram(progCopy)
        BnBGLUtils.setupVertexAttrib(vbo[0], progCopyPosition)
        BnBGLUtils.setupTextureAttrib(vbo[1], progTextureCoord)
        BnBGLUtils.setupSampler(0, progSampler, input, false)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        BnBGLUtils.disableVertexAttrib(progCopyPosition, progTextureCoord)

        //draw text
        varText.clear()
        // The counter sits at symbol row 5 and the clock at the last rows, clear of the fixed
        // labels on rows 3 and 4.
        printVideoTime(timeGlobalSec, 1, 5, varText)
        printDateTime(1, symbolsHeight - 6, varText)

        // Text draws into whatever framebuffer is bound, which here is still fbo from the copy
        // pass; moving this after the second frameViewportClear would put the text outside the
        // effect.
        renderText.renderToCurrentFramebuffer(symbolsWidth, symbolsHeight, constText)
        renderText.renderToCurrentFramebuffer(symbolsWidth, symbolsHeight, varText.toIntArray())

        //apply effect
        BnBGLUtils.frameViewportClear(output, rW, rH)
        GLES30.glUseProgram(progEffect)
        BnBGLUtils.setupVertexAttrib(vbo[0], progEffectPosition)
        BnBGLUtils.setupTextureAttrib(vbo[1], progEffectTextureCoord)
        BnBGLUtils.setupSampler(0, progEffectSampler, fbo.textureId, false)
        // The shader's grain and line jitter are driven by effect-local time, while the on-screen
        // counter uses global time.
        GLES20.glUniform1f(progEffectTime, timeLocalSec)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        BnBGLUtils.disableVertexAttrib(progEffectPosition, progEffectTextureCoord)

    }

    /**
     * One Date is taken so the time and date rows always describe the same instant; the date is
     * lowercased to match the overlay's lettering.
     */
    private fun printDateTime(x: Int, y: Int, text: MutableList<Int>) = with(Date()) {
        print(FORMAT_TIME.format(this), x, y, text)
        print(FORMAT_DATE.format(this).lowercase(Locale.ENGLISH), x, y + 1, text)
    }

    private fun printVideoTime(timeSec: Float, x: Int, y: Int, text: MutableList<Int>) {
        // The counter wraps every hour: 3725.5 s gives 125500 ms, so 02:05:15, the last field
        // being frames at 30 per second (500 ms * 30 / 1000 = 15).
        val totalTime = (timeSec * 1000).toInt() % 3600000
        val minuteTime = totalTime / 60000
        val secTime = (totalTime % 60000) / 1000
        val frames = ((totalTime % 60000) % 1000) * 30 / 1000

        print(String.format(Locale.ENGLISH, "%02d:%02d:%02d", minuteTime, secTime, frames), x, y, text)
    }

    override fun release() {
        BnBGLUtils.deletePrograms(progEffect, progCopy)
        GLES20.glDeleteBuffers(vbo.size, vbo, 0)
        renderText.release()
        fbo.release()
    }
}
