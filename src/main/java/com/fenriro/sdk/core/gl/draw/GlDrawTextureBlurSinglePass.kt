/*
 * Runs one direction of a separable blur as a single full-screen quad draw. The fragment shader
 * sums symmetric pairs of samples at plus and minus offset along the texel-size vector and scales
 * each pair by its weight. The sampler type and the extension line are chosen at construction from
 * externalTexture, so one instance serves either external textures or ordinary 2D textures. The
 * program, uniform locations and three vertex buffers are created in the constructor, which
 * therefore needs a current GL context, and are deleted in release. draw sets all state, draws,
 * then unbinds the program and buffers.
 */
package com.fenriro.sdk.core.gl.draw

import android.opengl.GLES20.*
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.media.ReleasableObject

/**
 * One directional pass of the separable Gaussian blur.
 */
internal class GlDrawTextureBlurSinglePass(
    private val externalTexture: Boolean,
) : ReleasableObject {
    //language=GLSL
    private val fragmentShader = """
        ${if (externalTexture) "#extension GL_OES_EGL_image_external : require" else ""}
        precision mediump float;
    
        const int MAX_STEP_COUNT = ${GaussianBlurComputation.MAX_STEP_COUNT};

        varying vec2 v_texCoord;

        uniform ${if (externalTexture) "samplerExternalOES" else "sampler2D"} s_baseMap;
    
        uniform vec2 u_texelSize;
        uniform int u_stepCount;
        uniform float u_weights[MAX_STEP_COUNT];
        uniform float u_offsets[MAX_STEP_COUNT];

        void main() {
            vec4 color = vec4(0.0);
            for(int i = 0; i < u_stepCount; i++) {
                vec2 offset = u_offsets[i] * u_texelSize;
                vec4 texColor = texture2D(s_baseMap, v_texCoord + offset) + texture2D(s_baseMap, v_texCoord - offset);
                color += u_weights[i] * texColor;
            }
            gl_FragColor = color;
        }
    """

    /**
     * fragmentShader is declared above this line, so its string is already built when the program
     * is linked.
     */
    private val programHandle: Int = BnBGLUtils.loadProgram(VERTEX_SHADER, fragmentShader)

    private val attributePosition: Int = glGetAttribLocation(programHandle, "a_position")
    private val attributeTextureCoord: Int =
        glGetAttribLocation(programHandle, "a_texCoord")
    private val uniformSampler: Int = glGetUniformLocation(programHandle, "s_baseMap")
    private val uniformVertexMatrix: Int = glGetUniformLocation(programHandle, "u_vertexMatrix")
    private val uniformTextureMatrix: Int = glGetUniformLocation(programHandle, "u_textureMatrix")
    private val uniformTexelSize: Int = glGetUniformLocation(programHandle, "u_texelSize")
    private val uniformStepCount: Int = glGetUniformLocation(programHandle, "u_stepCount")
    private val uniformWeights: Int = glGetUniformLocation(programHandle, "u_weights")
    private val uniformOffsets: Int = glGetUniformLocation(programHandle, "u_offsets")

    /**
     * Slot 0 holds quad positions, slot 1 the default texture coordinates and slot 2 the
     * vertically flipped ones.
     */
    private val vbo = IntArray(3).apply {
        glGenBuffers(size, this, 0)
        BnBGLUtils.loadBufferData(this[0], RECTANGLE_VERTEX)
        BnBGLUtils.loadBufferData(this[1], RECTANGLE_TEXTURE)
        BnBGLUtils.loadBufferData(this[2], RECTANGLE_TEXTURE_SWAP)
    }

    fun draw(
        texture: Int,
        texelSize: FloatArray,
        weights: FloatArray,
        offsets: FloatArray,
        flipVertical: Boolean = false,
        vertexMatrix: FloatArray = BnBGLUtils.getIdentityMatrix(),
        textureMatrix: FloatArray = BnBGLUtils.getIdentityMatrix(),
    ) {

        glUseProgram(programHandle)

        // Вершины
        glBindBuffer(GL_ARRAY_BUFFER, vbo[0])
        // A stride of 12 is three floats of four bytes each, since the quad vertices are x, y, z.
        glVertexAttribPointer(attributePosition, 3, GL_FLOAT, false, 12, 0)
        glEnableVertexAttribArray(attributePosition)

        // flipVertical only swaps which coordinate buffer feeds a_texCoord; positions and matrices
        // stay the same.
        glBindBuffer(
            GL_ARRAY_BUFFER, if (flipVertical) {
                vbo[2]
            } else {
                vbo[1]
            }
        )
        // A stride of 8 is two floats per coordinate pair.
        glVertexAttribPointer(attributeTextureCoord, 2, GL_FLOAT, false, 8, 0)
        glEnableVertexAttribArray(attributeTextureCoord)

        // Set the ModelViewProjection matrix in the shader.
        glUniformMatrix4fv(uniformVertexMatrix, 1, false, vertexMatrix, 0)

        // Set the texture matrix in the shader.
        glUniformMatrix4fv(uniformTextureMatrix, 1, false, textureMatrix, 0)

        BnBGLUtils.setupSampler(0, uniformSampler, texture, externalTexture)

        // Offsets are in texels; the caller zeroes one component, so the offsets scale along only
        // one axis.
        glUniform2fv(uniformTexelSize, 1, texelSize, 0)
        // The step count comes from the length of weights. offsets must be at least as long, and
        // neither may exceed MAX_STEP_COUNT, the shader's array size.
        val count = weights.size
        glUniform1i(uniformStepCount, count)
        glUniform1fv(uniformWeights, count, weights, 0)
        glUniform1fv(uniformOffsets, count, offsets, 0)

        // draw the quad as a triangle strip
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4)

        // Unbinding leaves no program or array buffer bound for the next drawer.
        glDisableVertexAttribArray(attributePosition)
        glDisableVertexAttribArray(attributeTextureCoord)
        glBindBuffer(GL_ARRAY_BUFFER, 0)
        glUseProgram(0)
    }

    /**
     * Must run with the same GL context that created the program and buffers.
     */
    override fun release() {
        glDeleteProgram(programHandle)
        glDeleteBuffers(vbo.size, vbo, 0)
    }

    companion object {
        /**
         * Passes positions through u_vertexMatrix and transforms texture coordinates by
         * u_textureMatrix before the fragment shader samples them.
         */
        private const val VERTEX_SHADER = """
            uniform mat4 u_textureMatrix;
            uniform mat4 u_vertexMatrix;
        
            attribute vec4 a_position;
            attribute vec2 a_texCoord;
        
            varying vec2 v_texCoord;
        
            void main() {
               gl_Position = u_vertexMatrix * a_position;
               vec4 texCoord = vec4(a_texCoord, 0.0, 1.0);
               v_texCoord = (u_textureMatrix * texCoord).xy;
            }
        """
        /**
         * The z value of every quad vertex.
         */
        private const val DEPTH = 0.0f

        /**
         * Vertices are ordered bottom-left, bottom-right, top-left, top-right, which the triangle
         * strip turns into two triangles covering clip space.
         */
        private val RECTANGLE_VERTEX = floatArrayOf(
            -1f, -1f, DEPTH,
            1f, -1f, DEPTH,
            -1f, 1f, DEPTH,
            1f, 1f, DEPTH,
        )

        /**
         * Pairs the bottom vertices with v = 1 and the top vertices with v = 0.
         */
        private val RECTANGLE_TEXTURE = floatArrayOf(
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
        )

        /**
         * Pairs the bottom vertices with v = 0, the reverse of RECTANGLE_TEXTURE; draw uses it
         * when flipVertical is set.
         */
        private val RECTANGLE_TEXTURE_SWAP = floatArrayOf(
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
        )
    }
}
