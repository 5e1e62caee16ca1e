/*
 * Abstract renderer that draws a full-screen quad as a triangle strip with the given shader
 * program. Every frame it binds the position and texCoord buffers, sets the iTime and iResolution
 * uniforms, and samples the input texture on unit 0. setupRender lets subclasses add their own
 * uniforms before the draw. The constructor and release both make GL calls, so they need a current
 * GL context.
 */
package com.fenriro.sdk.core.effects;

import android.opengl.GLES20;
import android.util.Size;

import com.fenriro.sdk.core.gl.BnBGLUtils;

import java.nio.FloatBuffer;

@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})

public abstract class BaseRenderer implements EffectRenderer {

    // Full-screen quad
    public static final float[] RECTANGLE_VERTEX = new float[]{
            //X     Y     Z
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
    };

    // Each UV pair belongs to the vertex at the same index. For example, (-1,-1) maps to (0,0) and
    // (1,1) maps to (1,1).
    public static final float[] RECTANGLE_TEXTURE_UV = new float[]{
            0, 0, 1, 0, 0, 1, 1, 1
    };

    // OpenGL handles
    protected final int mProgramHandle;
    // render binds index 0 as three-float positions and index 1 as two-float UVs.
    protected final int[] mVBO;

    // Attributes and uniforms
    private final int mAttributePosition;
    // A location is -1 when the shader lacks that name. render skips attributes at -1, and GL
    // ignores uniform calls at -1.
    private final int mAttributeTextureUV;
    private final int mUniformSampler;
    private final int mUniformTime;
    private final int mUniformResolution;
    private final int mVertexCount;

    private final Size mResolution;

    public BaseRenderer(String fragmentShader, String vertexShader, Size resolution) {
        mResolution = resolution;

        // Load program
        mProgramHandle = BnBGLUtils.loadProgram(fragmentShader, vertexShader);

        // 12 floats / 3 per vertex = 4 vertices.
        mVertexCount = RECTANGLE_VERTEX.length / 3;
        mVBO = BnBGLUtils.setupVertexTextureBuffers(RECTANGLE_VERTEX, RECTANGLE_TEXTURE_UV);
        mAttributePosition = GLES20.glGetAttribLocation(mProgramHandle, "position");
        mAttributeTextureUV = GLES20.glGetAttribLocation(mProgramHandle, "texCoord");
        mUniformSampler = GLES20.glGetUniformLocation(mProgramHandle, "iChannel0");
        mUniformTime = GLES20.glGetUniformLocation(mProgramHandle, "iTime");
        mUniformResolution = GLES20.glGetUniformLocation(mProgramHandle, "iResolution");
        BnBGLUtils.checkGlError(" Load " + this);
    }

    /**
     * @see EffectRenderer#render(int, int, FloatBuffer, float, float)
     */
    @Override
    public final void render(
            int texture,
            int renderWidth,
            FloatBuffer vertices,
            float elapsedTime,
            float analyzeTime) {
        GLES20.glUseProgram(mProgramHandle);

        if (mAttributePosition >= 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVBO[0]);
            // The stride is 3 floats × 4 bytes = 12 bytes.
            GLES20.glVertexAttribPointer(mAttributePosition, 3, GLES20.GL_FLOAT, false, 3 * 4, 0);
            GLES20.glEnableVertexAttribArray(mAttributePosition);
        }

        if (mAttributeTextureUV >= 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVBO[1]);
            // The stride is 2 floats × 4 bytes = 8 bytes.
            GLES20.glVertexAttribPointer(mAttributeTextureUV, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
            GLES20.glEnableVertexAttribArray(mAttributeTextureUV);
        }

        GLES20.glUniform1f(mUniformTime, elapsedTime);
        GLES20.glUniform2f(mUniformResolution, mResolution.getWidth(), mResolution.getHeight());

        // The input texture is always bound to unit 0 for iChannel0.
        BnBGLUtils.setupSampler(0, mUniformSampler, texture, false);

        // Runs while the program is in use and before the draw, so uniforms set by a subclass
        // apply to this frame.
        setupRender(elapsedTime);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

        // Disabling the arrays and unbinding the buffer and program keeps later draws from
        // inheriting this renderer's state.
        if (mAttributePosition >= 0) {
            GLES20.glDisableVertexAttribArray(mAttributePosition);
        }
        if (mAttributeTextureUV >= 0) {
            GLES20.glDisableVertexAttribArray(mAttributeTextureUV);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * @see EffectRenderer#release()
     */
    @Override
    public void release() {
        // The program and buffers belong to the context that created them.
        GLES20.glDeleteProgram(mProgramHandle);
        GLES20.glDeleteBuffers(mVBO.length, mVBO, 0);
    }

    /**
     * Setup shader rendering params
     *
     * @param elapsedTime the elapsed time data, because shader need it
     */
    protected void setupRender(float elapsedTime) {

    }
}
