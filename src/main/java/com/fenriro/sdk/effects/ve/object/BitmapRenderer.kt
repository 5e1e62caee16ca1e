/*
 * Draws a bitmap's texture on a quad and blends it over the framebuffer with premultiplied alpha.
 * The quad's four corners are read from the render params on every frame. The texture is created
 * and filled once, at construction; after that, subclasses can change its contents each frame
 * through updateTexture, which receives timeGlobalSec minus timeLocalSec. The program, locations
 * and texture are all created in initialisers, so both construction and release need a current GL
 * context.
 */
package com.fenriro.sdk.effects.ve.`object`

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Blends a picture onto the bound framebuffer, inside the quad that the render params give in
 * pixels of [sourceVideoSize] (corners top-left, top-right, bottom-left, bottom-right, y down).
 */
open class BitmapRenderer(bitmap: Bitmap?, private val sourceVideoSize: Size) : EffectRenderer {

    private val program = createProgram()
    private val positionLocation = GLES20.glGetAttribLocation(program, "position")
    private val texCoordLocation = GLES20.glGetAttribLocation(program, "texCoord")
    private val samplerLocation = GLES20.glGetUniformLocation(program, "iChannel0")

    protected val texture: Int = IntArray(1).also {
        GLES20.glGenTextures(1, it, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, it[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        // A null bitmap leaves the texture with no image allocated here.
        if (bitmap != null) GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }[0]

    private val vertices = floatBuffer(8)
    /**
     * Texture corners are listed in the same order as the vertex corners. GLUtils uploads the
     * bitmap's first row at t=0, so the top-left corner shows the top-left of the bitmap.
     */
    private val texCoords = floatBuffer(8).apply { put(floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)).rewind() }

    /** Called with the texture bound, before the quad is drawn. */
    protected open fun updateTexture(elapsedSec: Float) {}

    override fun render(input: Int, output: Int, params: FloatBuffer?, timeLocalSec: Float, timeGlobalSec: Float) {
        // Eight floats are needed, the x and y of each corner. With fewer floats, or none, nothing
        // is drawn.
        if (params == null || params.capacity() < 8) return
        for (i in 0 until 4) {
            // Converts pixels to clip space and flips y. For example, on a 1280x720 source, the
            // corner (320, 180) becomes (-0.5, 0.5).
            vertices.put(i * 2, params.get(i * 2) / sourceVideoSize.width * 2f - 1f)
            vertices.put(i * 2 + 1, 1f - params.get(i * 2 + 1) / sourceVideoSize.height * 2f)
        }
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        updateTexture(timeGlobalSec - timeLocalSec)
        GLES20.glUniform1i(samplerLocation, 0)
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertices.rewind())
        GLES20.glEnableVertexAttribArray(positionLocation)
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords.rewind())
        GLES20.glEnableVertexAttribArray(texCoordLocation)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Using ONE for the source treats the colours as already multiplied by alpha, which is how
        // Android bitmaps are uploaded. ONE_MINUS_SRC_ALPHA lets the frame show through the
        // transparent parts.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Blending is turned off again, so later passes on the same context draw without it.
        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glDisableVertexAttribArray(positionLocation)
        GLES20.glDisableVertexAttribArray(texCoordLocation)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glUseProgram(0)
    }

    /**
     * Frees the texture and program created at construction, so the same GL context must be
     * current when this runs.
     */
    override fun release() {
        GLES20.glDeleteTextures(1, intArrayOf(texture), 0)
        GLES20.glDeleteProgram(program)
    }

    private companion object {
        const val VERTEX = """
            attribute vec2 position;
            attribute vec2 texCoord;
            varying vec2 uv;
            void main() {
                gl_Position = vec4(position, 0.0, 1.0);
                uv = texCoord;
            }
        """
        const val FRAGMENT = """
            precision mediump float;
            uniform sampler2D iChannel0;
            varying vec2 uv;
            void main() {
                gl_FragColor = texture2D(iChannel0, uv);
            }
        """

        fun floatBuffer(size: Int): FloatBuffer =
            ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()

        fun createProgram(): Int {
            val program = GLES20.glCreateProgram()
            // Each shader is deleted right after it is attached; GL keeps it alive until the
            // program is deleted.
            for ((type, source) in listOf(GLES20.GL_VERTEX_SHADER to VERTEX, GLES20.GL_FRAGMENT_SHADER to FRAGMENT)) {
                val shader = GLES20.glCreateShader(type)
                GLES20.glShaderSource(shader, source)
                GLES20.glCompileShader(shader)
                GLES20.glAttachShader(program, shader)
                GLES20.glDeleteShader(shader)
            }
            GLES20.glLinkProgram(program)
            return program
        }
    }
}
