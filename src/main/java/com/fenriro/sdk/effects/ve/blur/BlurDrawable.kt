/*
 * Pixelates the parts of a frame that a mask bitmap covers, using a GL program built for one
 * preview size. The drawable owns the mask and a version counter. requestMaskReload bumps the
 * counter, and each renderer compares it with the version it last uploaded, so a redrawn bitmap is
 * sent to the GPU on the next render. The cache key is the drawable's own UUID.
 */
package com.fenriro.sdk.effects.ve.blur

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.UUID

/**
 * Pixelates the video where [maskBitmap] is opaque, in squares of [squareSize] pixels.
 */
class BlurDrawable(
    private val customUuid: UUID,
    private val maskBitmap: Bitmap,
    private val params: RenderParamsProvider,
    private val squareSize: Int
) : VisualEffectDrawable, MaskReloader {

    /**
     * Volatile, so that render sees a bump even when it was made on a thread other than the one
     * rendering.
     */
    @Volatile
    private var maskVersion = 0

    override fun getUuid(): UUID = customUuid

    override fun getType() = 6

    override fun getCacheKey(): String = customUuid.toString()

    override fun getRenderParamsProvider(): RenderParamsProvider = params

    override fun requestMaskReload() {
        maskVersion++
    }

    override fun createEffectRenderer(previewSize: Size): EffectRenderer = BlurRenderer(previewSize)

    private inner class BlurRenderer(private val size: Size) : EffectRenderer {

        // Both shaders are compiled and linked while the renderer is being constructed, so it must
        // be created with a GL context current. Each shader can be deleted right after it is
        // attached, because GL frees it only once the program is deleted.
        private val program = GLES20.glCreateProgram().also { program ->
            for ((type, source) in listOf(GLES20.GL_VERTEX_SHADER to VERTEX, GLES20.GL_FRAGMENT_SHADER to FRAGMENT)) {
                val shader = GLES20.glCreateShader(type)
                GLES20.glShaderSource(shader, source)
                GLES20.glCompileShader(shader)
                GLES20.glAttachShader(program, shader)
                GLES20.glDeleteShader(shader)
            }
            GLES20.glLinkProgram(program)
        }
        private val positionLocation = GLES20.glGetAttribLocation(program, "position")
        private val inputLocation = GLES20.glGetUniformLocation(program, "iChannel0")
        private val maskLocation = GLES20.glGetUniformLocation(program, "mask")
        private val cellLocation = GLES20.glGetUniformLocation(program, "cell")
        private val maskTexture = IntArray(1).also { GLES20.glGenTextures(1, it, 0) }[0]
        // Differs from maskVersion's starting value of 0, so the first render always uploads the
        // mask.
        private var loadedVersion = -1
        // A full-screen quad in clip space drawn as a triangle strip, with corners bottom-left,
        // bottom-right, top-left and top-right.
        private val quad: FloatBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().apply { put(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)).rewind() }

        override fun render(input: Int, output: Int, params: FloatBuffer?, timeLocalSec: Float, timeGlobalSec: Float) {
            GLES20.glUseProgram(program)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture)
            // The mask is uploaded again only when requestMaskReload has bumped the version since
            // the last upload. Meanwhile the mask stays bound on unit 1 and the input on unit 0.
            if (loadedVersion != maskVersion) {
                loadedVersion = maskVersion
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, maskBitmap, 0)
            }
            GLES20.glUniform1i(maskLocation, 1)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input)
            GLES20.glUniform1i(inputLocation, 0)
            // The cell size is given in texture coordinates. For example, a squareSize of 16 on a
            // 1280x720 preview gives 0.0125 by about 0.0222, so the shader snaps each uv to the
            // centre of its 16-pixel square.
            GLES20.glUniform2f(cellLocation, squareSize.toFloat() / size.width, squareSize.toFloat() / size.height)
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, quad)
            GLES20.glEnableVertexAttribArray(positionLocation)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GLES20.glDisableVertexAttribArray(positionLocation)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glUseProgram(0)
        }

        // Deletes the texture and program made in the constructor, so the same GL context must be
        // current when this runs.
        override fun release() {
            GLES20.glDeleteTextures(1, intArrayOf(maskTexture), 0)
            GLES20.glDeleteProgram(program)
        }
    }

    private companion object {
        /**
         * Maps clip space from -1..1 to uv 0..1, so uv (0,0) is the bottom-left corner of the
         * quad.
         */
        const val VERTEX = """
            attribute vec2 position;
            varying vec2 uv;
            void main() {
                gl_Position = vec4(position, 0.0, 1.0);
                uv = position * 0.5 + 0.5;
            }
        """

        // The mask bitmap's first row is the top of the frame
        const val FRAGMENT = """
            precision mediump float;
            uniform sampler2D iChannel0;
            uniform sampler2D mask;
            uniform vec2 cell;
            varying vec2 uv;
            void main() {
                vec4 color = texture2D(iChannel0, uv);
                vec4 pixel = texture2D(iChannel0, (floor(uv / cell) + 0.5) * cell);
                float amount = texture2D(mask, vec2(uv.x, 1.0 - uv.y)).a;
                gl_FragColor = mix(color, pixel, amount);
            }
        """
    }
}
