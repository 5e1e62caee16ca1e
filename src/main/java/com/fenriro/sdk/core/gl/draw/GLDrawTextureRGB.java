/*
 * Compiles one shader program per instance from a shared vertex shader and a fragment body whose
 * SAMPLER placeholder becomes the external or 2D sampler type. It fills three vertex buffers: quad
 * corners, texture coordinates, and texture coordinates flipped vertically. Every draw overload
 * goes through drawTextures, which binds those buffers or a caller's vertex buffer, sets both
 * matrices and the samplers, lets subclasses add uniforms through setupUniforms, draws four
 * vertices as a strip, and then resets the attribute, texture and program state. Construction,
 * drawing and release need the same GL context current.
 */
package com.fenriro.sdk.core.gl.draw;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.fenriro.sdk.core.gl.BnBGLUtils;

import java.nio.FloatBuffer;

/**
 * Draws a 2D or external (OES) texture over a quad, full screen or given by a vertex buffer, with a
 * vertex matrix and a texture transform. The subclasses change the fragment shader and the
 * textures it samples.
 */
public class GLDrawTextureRGB implements TextureDrawerFormat {

    // Full-screen quad, strip order: bottom-left, bottom-right, top-left, top-right.
    private static final float[] RECTANGLE_VERTEX = new float[]{
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f};
    /**
     * The texture corner for each vertex in the same order, with (0,0) at the bottom-left.
     */
    private static final float[] RECTANGLE_TEXTURE_UV = new float[]{0, 0, 1, 0, 0, 1, 1, 1};
    // The same corners with V flipped, for swapped textures.
    private static final float[] RECTANGLE_TEXTURE_SWAP = new float[]{0, 1, 1, 1, 0, 0, 1, 0};

    /**
     * texCoord is widened to (u, v, 0, 1) before it is multiplied by the texture matrix, so a full
     * 4x4 transform can be passed as it is.
     */
    private static final String VERTEX_SHADER =
            "attribute vec3 position;\n" +
            "attribute vec2 texCoord;\n" +
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = uVertexMatrix * vec4(position, 1.0);\n" +
            "  vTexCoord = (uTextureMatrix * vec4(texCoord, 0.0, 1.0)).xy;\n" +
            "}\n";

    private static final String FRAGMENT_RGB =
            "varying vec2 vTexCoord;\n" +
            "uniform SAMPLER s_texture0;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(s_texture0, vTexCoord);\n" +
            "}\n";

    private final boolean mExternal;
    private final int mProgramHandle;
    private final int mAttributePosition;
    private final int mAttributeTextureUV;
    private final int mUniformVertexMatrix;
    private final int mUniformTextureMatrix;
    /**
     * One location per s_textureN; a name the shader lacks yields -1, and GL ignores uniform calls
     * made with location -1.
     */
    private final int[] mUniformSamplers;
    /**
     * Slot 0 holds positions, slot 1 UVs and slot 2 the flipped UVs.
     */
    private final int[] mVBO = new int[3];
    /**
     * The short draw overloads use this as both matrices.
     */
    private final float[] mIdentity = BnBGLUtils.getIdentityMatrix();

    public GLDrawTextureRGB(boolean externalTexture) {
        this(externalTexture, FRAGMENT_RGB, 1);
    }

    /**
     * @param fragmentShader a shader body whose samplers are named s_texture0.. and typed SAMPLER,
     *                       which becomes samplerExternalOES or sampler2D
     */
    protected GLDrawTextureRGB(boolean externalTexture, String fragmentShader, int samplerCount) {
        mExternal = externalTexture;
        // GLSL ES fragment shaders have no default float precision, so the header always sets one;
        // external textures also need the extension line.
        final String header = externalTexture
                ? "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
                : "precision mediump float;\n";
        mProgramHandle = BnBGLUtils.loadProgram(VERTEX_SHADER,
                header + fragmentShader.replace("SAMPLER", externalTexture ? "samplerExternalOES" : "sampler2D"));
        mAttributePosition = GLES20.glGetAttribLocation(mProgramHandle, "position");
        mAttributeTextureUV = GLES20.glGetAttribLocation(mProgramHandle, "texCoord");
        mUniformVertexMatrix = GLES20.glGetUniformLocation(mProgramHandle, "uVertexMatrix");
        mUniformTextureMatrix = GLES20.glGetUniformLocation(mProgramHandle, "uTextureMatrix");
        mUniformSamplers = new int[samplerCount];
        for (int i = 0; i < samplerCount; i++) {
            mUniformSamplers[i] = GLES20.glGetUniformLocation(mProgramHandle, "s_texture" + i);
        }
        GLES20.glGenBuffers(mVBO.length, mVBO, 0);
        BnBGLUtils.loadBufferData(mVBO[0], RECTANGLE_VERTEX);
        BnBGLUtils.loadBufferData(mVBO[1], RECTANGLE_TEXTURE_UV);
        BnBGLUtils.loadBufferData(mVBO[2], RECTANGLE_TEXTURE_SWAP);
        BnBGLUtils.checkGlError(" Load " + getClass().getSimpleName());
    }

    public void draw(int texture) {
        draw(false, texture);
    }

    public void draw(boolean isSwapUV, int texture) {
        draw(isSwapUV, texture, mIdentity, mIdentity);
    }

    public void draw(boolean isSwapUV, int texture, float[] vertexMatrix, float[] textureMatrix) {
        drawTextures(null, isSwapUV, new int[]{texture}, vertexMatrix, textureMatrix);
    }

    /**
     * imageFormat is not read here.
     */
    @Override
    public void draw(int imageFormat, boolean isSwapUV, int[] textures, float[] matrix, float[] transform) {
        drawTextures(null, isSwapUV, textures, matrix, transform);
    }

    /**
     * Draws into the quad that the buffer gives (four vertices of three floats, strip order).
     */
    public void drawRect(FloatBuffer buffer, int texture, boolean isSwapUV, float[] vertexMatrix, float[] textureMatrix) {
        drawTextures(buffer, isSwapUV, new int[]{texture}, vertexMatrix, textureMatrix);
    }

    protected void setupUniforms() {
    }

    protected final int getProgramHandle() {
        return mProgramHandle;
    }

    protected final void drawTextures(FloatBuffer rect, boolean isSwapUV, int[] textures, float[] vertexMatrix, float[] textureMatrix) {
        GLES20.glUseProgram(mProgramHandle);

        // A caller's buffer is read client-side at 12 bytes per vertex; resetting its position to
        // 0 makes the pointer start at the first vertex.
        if (rect != null) {
            rect.position(0);
            GLES20.glVertexAttribPointer(mAttributePosition, 3, GLES20.GL_FLOAT, false, 3 * 4, rect);
            GLES20.glEnableVertexAttribArray(mAttributePosition);
        } else {
            BnBGLUtils.setupVertexAttrib(mVBO[0], mAttributePosition);
        }
        BnBGLUtils.setupTextureAttrib(isSwapUV ? mVBO[2] : mVBO[1], mAttributeTextureUV);

        // GLES 2 requires transpose to be false; the matrices are column-major, as
        // android.opengl.Matrix builds them.
        GLES20.glUniformMatrix4fv(mUniformVertexMatrix, 1, false, vertexMatrix, 0);
        GLES20.glUniformMatrix4fv(mUniformTextureMatrix, 1, false, textureMatrix, 0);
        // The shorter of the two arrays bounds the loop, so extra textures are ignored and missing
        // ones leave their samplers as they were. Only unit 0 is bound as external, so a further
        // sampler such as an alpha mask is 2D.
        for (int i = 0; i < mUniformSamplers.length && i < textures.length; i++) {
            BnBGLUtils.setupSampler(i, mUniformSamplers[i], textures[i], mExternal && i == 0);
        }
        // Runs with the program in use and the samplers set, so a subclass's uniforms apply to
        // this draw.
        setupUniforms();

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Resets the state so that other GL code sharing the context sees no stale attributes,
        // texture or program.
        BnBGLUtils.disableVertexAttrib(mAttributePosition, mAttributeTextureUV);
        GLES20.glBindTexture(mExternal ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        GLES20.glDeleteBuffers(mVBO.length, mVBO, 0);
    }
}
