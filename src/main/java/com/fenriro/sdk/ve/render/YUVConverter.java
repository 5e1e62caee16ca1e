/*
 * Converts an RGBA texture into packed Y, U and V planes on the GPU and copies the result into a
 * caller's ByteBuffer. The constructor sizes an offscreen framebuffer and builds a full-screen
 * quad and a shader program. convert then draws that quad three times into different viewports of
 * the framebuffer, once each for Y, U and V, and ends with a single glReadPixels. Each output RGBA
 * pixel carries four consecutive one-byte samples, so the framebuffer is a quarter of the padded
 * frame width. All calls need the same GL context to be current, and release frees the GL objects
 * created here.
 */
package com.fenriro.sdk.ve.render;

import android.opengl.GLES20;
import android.util.Size;

import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.media.ReleasableObject;

import java.nio.ByteBuffer;

/**
 * Encapsulates objects and methods to convert rgba GL texture to y,u,v planes
 */
public class YUVConverter implements ReleasableObject {

    /**
     * Passes positions through uVertexMatrix and texture coordinates through uTexMatrix, so the
     * caller's matrices decide orientation and cropping of the source.
     */
    private static final String SHADER_VEC =
            "   uniform mat4 uVertexMatrix;                     \n" +
            "  uniform mat4 uTexMatrix;                        \n" +
            "  attribute vec4 a_position;                      \n" +
            "  attribute vec2 a_texCoord;                      \n" +
            "  varying vec2 tc;                                \n" +
            "  void main()                                     \n" +
            "  {                                               \n" +
            "     gl_Position = uVertexMatrix * a_position;    \n" +
            "     vec4 texCoord = vec4(a_texCoord, 0.0, 1.0);  \n" +
            "     tc = (uTexMatrix * texCoord).xy;             \n" +
            "  }                                               \n";

    /**
     * Each fragment samples four horizontally neighbouring points, at -1.5, -0.5, +0.5 and +1.5
     * xUnit from its centre. It stores one weighted sum per channel, so r, g, b and a hold four
     * consecutive output bytes.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;  \n" +
            " uniform vec2 xUnit;    \n" +
            " varying vec2 tc;       \n" +
            " uniform vec4 coeffs;   \n" +
            " uniform sampler2D s_baseMap;  \n" +
            " void main() {\n" +
            "  gl_FragColor.r = coeffs.a + dot(coeffs.rgb,\n" +
            "      texture2D(s_baseMap, tc - 1.5 * xUnit).rgb);\n" +
            "  gl_FragColor.g = coeffs.a + dot(coeffs.rgb,\n" +
            "      texture2D(s_baseMap, tc - 0.5 * xUnit).rgb);\n" +
            "  gl_FragColor.b = coeffs.a + dot(coeffs.rgb,\n" +
            "      texture2D(s_baseMap, tc + 0.5 * xUnit).rgb);\n" +
            "  gl_FragColor.a = coeffs.a + dot(coeffs.rgb,\n" +
            "      texture2D(s_baseMap, tc + 1.5 * xUnit).rgb);\n" +
            "}\n";

    /**
     * Full-viewport quad drawn as a triangle strip, three floats per vertex. The texture
     * coordinates below map its bottom edge to v = 1 and its top edge to v = 0.
     */
    private static final float[] RECTANGLE_VERTEX = new float[]{
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
    };
    private static final float[] RECTANGLE_TEXTURE_UV = new float[]{
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    /**
     * Weights for r, g and b, followed by a constant added after the dot product. They are passed
     * as the coeffs uniform for the Y pass, and uCoeffs and vCoeffs use the same layout.
     */
    private static final float[] yCoeffs =
            new float[]{0.256788f, 0.504129f, 0.0979059f, 0.0627451f};
    private static final float[] uCoeffs =
            new float[]{-0.148223f, -0.290993f, 0.439216f, 0.501961f};
    private static final float[] vCoeffs =
            new float[]{0.439216f, -0.367788f, -0.0714274f, 0.501961f};
    /**
     * Whole framebuffer in RGBA pixels: the Y region fills rows 0 to height-1, and the chroma
     * region fills the height/2 rows above it.
     */
    private final Size mFrameSizeYUV;
    private final Size mFrameSizeY;
    private final Size mFrameSizeUV;
    private final Size mFrameSize;
    private final RenderBuffer mFrameBufferYUV;
    private final int[] mVBO;

    private final int mProgramHandle;
    private final int mAttributePosition;
    private final int mAttributeTextureCoord;
    private final int mUniformVertexMatrix;
    private final int mUniformTextureMatrix;
    private final int mUniformSampler;
    private final int xUnitLoc;
    private final int coeffsLoc;

    private final int mVertexCount;

    public YUVConverter(int width, int height) {
        // width rounded up to a multiple of 8, four bytes packed per RGBA pixel
        int yuv_width = (width + 7 & ~7) / 4;
        // The + binds tighter than &, so the padding above is (width + 7) & ~7. For 1278x720,
        // yuv_width is 1280 / 4 = 320 and the framebuffer is 320x1080, that is 720 Y rows plus 360
        // chroma rows. An odd height loses its last row from the chroma count, because height / 2
        // truncates.
        int uv_height = height / 2;
        mFrameSizeYUV = new Size(yuv_width, height + uv_height);
        // A Y fragment packs four pixels, and a U or V fragment packs four samples taken two
        // pixels apart, hence width / 4 and width / 8. Unlike yuv_width, these divisions truncate
        // rather than round up.
        mFrameSizeY = new Size(width / 4, height);
        mFrameSizeUV = new Size(width / 8, uv_height);
        mFrameSize = new Size(width, height);

        // Offscreen target that convert draws into and reads back. It is sized to hold both the Y
        // region and the chroma region.
        mFrameBufferYUV = RenderBuffer.prepareFrameBuffer(mFrameSizeYUV.getWidth(), mFrameSizeYUV.getHeight());

        mVBO = BnBGLUtils.setupVertexTextureBuffers(RECTANGLE_VERTEX, RECTANGLE_TEXTURE_UV);
        mProgramHandle = BnBGLUtils.loadProgram(SHADER_VEC, FRAGMENT_SHADER);
        mAttributePosition = GLES20.glGetAttribLocation(mProgramHandle, "a_position");
        mAttributeTextureCoord = GLES20.glGetAttribLocation(mProgramHandle, "a_texCoord");
        mUniformVertexMatrix = GLES20.glGetUniformLocation(mProgramHandle, "uVertexMatrix");
        mUniformTextureMatrix = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
        mUniformSampler = GLES20.glGetUniformLocation(mProgramHandle, "s_baseMap");
        xUnitLoc = GLES20.glGetUniformLocation(mProgramHandle, "xUnit");
        coeffsLoc = GLES20.glGetUniformLocation(mProgramHandle, "coeffs");

        // 12 floats / 3 = 4 vertices, enough for one triangle strip per pass.
        mVertexCount = RECTANGLE_VERTEX.length / 3;
        BnBGLUtils.checkGlError("YUVConverter.create");
    }

    /**
     * Performs conversion from GL to YUV
     *
     * @param srcTexId   source texture ID
     * @param dst        target buffer
     * @param mtxVertex  vertices matrix
     * @param mtxTexture texture matrix
     */
    void convert(int srcTexId, ByteBuffer dst, float[] mtxVertex, float[] mtxTexture) {
        // Program, attributes, matrices and sampler are set once and shared by all three passes
        // below. Only coeffs, xUnit and the viewport change between passes.
        GLES20.glUseProgram(mProgramHandle);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVBO[0]);
        // A stride of 12 bytes is three floats per position, and the texture coordinate stride of
        // 8 below is two floats.
        GLES20.glVertexAttribPointer(
                mAttributePosition,
                3,
                GLES20.GL_FLOAT,
                false,
                12,
                0);
        GLES20.glEnableVertexAttribArray(mAttributePosition);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVBO[1]);
        GLES20.glVertexAttribPointer(
                mAttributeTextureCoord,
                2,
                GLES20.GL_FLOAT,
                false,
                8,
                0);
        GLES20.glEnableVertexAttribArray(mAttributeTextureCoord);
        GLES20.glUniformMatrix4fv(
                mUniformVertexMatrix,
                1,
                false,
                mtxVertex,
                0);
        GLES20.glUniformMatrix4fv(
                mUniformTextureMatrix,
                1,
                false,
                mtxTexture,
                0);
        BnBGLUtils.setupSampler(0, mUniformSampler, srcTexId, false);

        // The framebuffer must be bound before the first draw, so that all three passes and the
        // read-back target it rather than whatever was bound before.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferYUV.getFrameBufferId());

        GLES20.glUniform4fv(coeffsLoc, 1, yCoeffs, 0);
        // xUnit is one source pixel step in texture space: the first column of the texture matrix
        // divided by width. For the identity matrix and width 1280 it is (1/1280, 0). A Y fragment
        // spans four source pixels, so its four offsets land on each pixel centre.
        GLES20.glUniform2f(xUnitLoc, mtxTexture[0] / mFrameSize.getWidth(), mtxTexture[1] / mFrameSize.getWidth());
        GLES20.glViewport(0, 0, mFrameSizeY.getWidth(), mFrameSizeY.getHeight());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

        GLES20.glUniform4fv(coeffsLoc, 1, uCoeffs, 0);
        // Chroma steps are two source pixels, so the four samples span eight pixels and each U or
        // V byte stands for a pixel pair. Vertical resolution halves because the whole texture is
        // mapped onto a half-height viewport.
        GLES20.glUniform2f(xUnitLoc, 2 * mtxTexture[0] / mFrameSize.getWidth(), 2 * mtxTexture[1] / mFrameSize.getWidth());
        // The U region sits directly above Y, in the left part of the chroma rows.
        GLES20.glViewport(0, mFrameSizeY.getHeight(), mFrameSizeUV.getWidth(), mFrameSizeUV.getHeight());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

        GLES20.glUniform4fv(coeffsLoc, 1, vCoeffs, 0);
        GLES20.glUniform2f(xUnitLoc, 2 * mtxTexture[0] / mFrameSize.getWidth(), 2 * mtxTexture[1] / mFrameSize.getWidth());
        // V starts where U ends. When width is a multiple of 8, each chroma row read back holds
        // width/2 U bytes followed by width/2 V bytes.
        GLES20.glViewport(mFrameSizeUV.getWidth(), mFrameSizeY.getHeight(), mFrameSizeUV.getWidth(), mFrameSizeUV.getHeight());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

        // Reads all rows in one call, bottom row first. dst needs at least yuv_width * 4 * (height
        // + height / 2) bytes remaining, for example 1,382,400 bytes for 1280x720. RGBA rows are
        // always a multiple of four bytes, so no row padding appears.
        GLES20.glReadPixels(0, 0, mFrameSizeYUV.getWidth(), mFrameSizeYUV.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, dst);

        // Restores the default framebuffer, attribute, buffer and program state, so later GL work
        // does not draw into this converter's target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDisableVertexAttribArray(mAttributeTextureCoord);
        GLES20.glDisableVertexAttribArray(mAttributePosition);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glUseProgram(0);

        BnBGLUtils.checkGlError("YUVConverter.convert");
    }

    /**
     * Size of the source frame, not of the packed framebuffer.
     */
    public int getWidth() {
        return mFrameSize.getWidth();
    }

    public int getHeight() {
        return mFrameSize.getHeight();
    }

    @Override
    public void release() {
        mFrameBufferYUV.release();
        GLES20.glDeleteProgram(mProgramHandle);
        GLES20.glDeleteBuffers(mVBO.length, mVBO, 0);
    }
}
