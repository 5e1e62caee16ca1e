/*
 * Draws a texture as a full-screen quad, either through a 3D colour lookup table or, when no table
 * is loaded, through a plain RGB drawer. The constructor issues GL calls, so it and every later
 * call need a current GL ES 3.0 context. It uploads three vertex buffers and compiles a shader
 * that samples the source texture, looks its colour up in the LUT and blends the result with the
 * original by an intensity. loadFromPath swaps the current LUT bundle, setLutIntensity sets the
 * blend weight, and draw reads both each frame.
 */
package com.fenriro.sdk.core.gl.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.lut.LutUtils;

public class GLDrawerLUTOrDefault {


    /**
     * Corner positions in triangle-strip order: bottom-left, bottom-right, top-left, top-right;
     * four vertices with three floats each.
     */
    private static final float[] RECTANGLE_VERTEX = new float[]{
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f};
    private static final float DEPTH = 0.0f;
    /**
     * Per-vertex UVs matching RECTANGLE_VERTEX, with v = 1 at the bottom edge, so the image is
     * flipped vertically.
     */
    private static final float[] RECTANGLE_TEXTURE_UV = new float[]{
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f};

    /**
     * Alternate UVs with v = 0 at the bottom edge; draw picks this set when swapUV is true.
     */
    private static final float[] RECTANGLE_TEXTURE_SWAP = new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f};

    private final int mVertexCount;

    private final int mProgramHandle;
    private final int mAttributePosition;
    private final int mAttributeTextureUV;

    private final int mUniformTexture;
    private final int mUniformParams;
    private final int mUniformIntensity;
    private final int mUniformSampler;

    /**
     * Null when no LUT is loaded, which routes draw to mDefaultDrawer.
     */
    private LUTBundle mLutBundle;
    /**
     * Weight of the LUT colour in the final blend; 1 shows only the mapped colour and 0 only the
     * source.
     */
    private float mLutIntensity = 1.0f;

    private final GLDrawTextureRGB mDefaultDrawer = new GLDrawTextureRGB(false);

    private final int[] mVBO = new int[3]; //Vertex buffer {VBO_POSITION, VBO_UV0, VBO_UV1}


    public GLDrawerLUTOrDefault() {
        GLES20.glGenBuffers(mVBO.length, mVBO, 0);
        BnBGLUtils.loadBufferData(mVBO[0], RECTANGLE_VERTEX);
        BnBGLUtils.loadBufferData(mVBO[1], RECTANGLE_TEXTURE_UV);
        BnBGLUtils.loadBufferData(mVBO[2], RECTANGLE_TEXTURE_SWAP);
        // 12 floats / 3 per vertex = 4 vertices for the strip.
        mVertexCount = RECTANGLE_VERTEX.length / 3;

        mProgramHandle = BnBGLUtils.loadProgram(
                "#version 300 es                             \n" +
                        "in vec3 position;                   \n" +
                        "in vec2 texCoord;                   \n" +
                        "out vec2 texCoordVarying;           \n" +
                        "void main()                         \n" +
                        "{                                   \n" +
                        "gl_Position = vec4(position, 1.0);  \n" +
                        "texCoordVarying = texCoord;         \n" +
                        "}                                   \n",

                "#version 300 es                                                                   \n" +
                        "precision mediump float;                                                          \n" +
                        "precision lowp sampler3D;                                                         \n" +
                        "                                                                                  \n" +
                        "uniform sampler3D tex_lut;                                                        \n" +
                        "uniform sampler2D iChannel0;                                                      \n" +
                        "                                                                                  \n" +
                        "uniform vec2 lut_sa;                                                              \n" +
                        "in vec2 texCoordVarying;                                                          \n" +
                        "layout(location = 0) out vec4 F;                                                  \n" +
                        "uniform float intensityPercent;                                                   \n" +
                        "                                                                                  \n" +
                        "void main() {                                                                     \n" +
                        "   vec4 srcColor = texture(iChannel0, texCoordVarying);                           \n" +
                        "   vec3 srcColorCoord = srcColor.rgb * lut_sa.x + lut_sa.y;                       \n" +
                        "   vec4 mappedColor = texture(tex_lut, srcColorCoord).rgba;                       \n" +
                        "   F = srcColor * (1.0 - intensityPercent) + mappedColor * intensityPercent;      \n" +
                        "}                                                                                 \n"
        );
        BnBGLUtils.checkGlError("Load LUT Program");

        mUniformTexture = GLES20.glGetUniformLocation(mProgramHandle, "tex_lut");
        mUniformParams = GLES20.glGetUniformLocation(mProgramHandle, "lut_sa");
        mUniformIntensity = GLES20.glGetUniformLocation(mProgramHandle, "intensityPercent");

        mAttributePosition = GLES20.glGetAttribLocation(mProgramHandle, "position");
        mAttributeTextureUV = GLES20.glGetAttribLocation(mProgramHandle, "texCoord");
        mUniformSampler = GLES20.glGetUniformLocation(mProgramHandle, "iChannel0");
        BnBGLUtils.checkGlError(" Load GLDrawTextureLUT ");
    }

    /**
     * Samples textureID on unit 0 and the LUT on unit 1, then draws the strip. The current bundle
     * is read once into a local, so the null check and the uniforms use the same bundle.
     */
    public void draw(boolean swapUV, int textureID) {
        LUTBundle currLUTBundle = mLutBundle;
        if (currLUTBundle == null) {
            mDefaultDrawer.draw(swapUV, textureID);
            return;
        }

        GLES20.glUseProgram(mProgramHandle);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVBO[0]);
        // Stride 3 * 4 = 12 bytes: three floats per position, read from the bound VBO at offset 0.
        GLES20.glVertexAttribPointer(mAttributePosition, 3, GLES20.GL_FLOAT, false, 3 * 4, 0);
        GLES20.glEnableVertexAttribArray(mAttributePosition);

        // Only the UV buffer changes with swapUV; positions stay the same.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, swapUV ? mVBO[2] : mVBO[1]);
        GLES20.glVertexAttribPointer(mAttributeTextureUV, 2, GLES20.GL_FLOAT, false, 2 * 4, 0);
        GLES20.glEnableVertexAttribArray(mAttributeTextureUV);

        // lut_sa maps a colour in [0,1] onto texel centres of the 3D LUT: coord = c * scale +
        // offset.
        GLES20.glUniform2f(mUniformParams, currLUTBundle.scale, currLUTBundle.offset);
        // Blend in the shader is src * (1 - i) + mapped * i; with i = 0.25 the output is 75%
        // source and 25% LUT colour.
        GLES20.glUniform1f(mUniformIntensity, mLutIntensity);
        BnBGLUtils.setupSampler(0, mUniformSampler, textureID, false);

        // The LUT goes on unit 1 so it does not collide with the source texture, which
        // setupSampler placed on unit 0; tex_lut is pointed at unit 1 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES30.GL_TEXTURE_3D, currLUTBundle.lutTextureID);
        GLES20.glUniform1i(mUniformTexture, 1);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

        // Restores attribute, buffer and program state so other drawers start clean; texture
        // bindings and the active unit (left at 1) are not reset.
        GLES20.glDisableVertexAttribArray(mAttributePosition);
        GLES20.glDisableVertexAttribArray(mAttributeTextureUV);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * A null path or an undecodable file clears the LUT, so later draws fall back to the default
     * drawer. The previous LUT texture is deleted here.
     */
    public void loadFromPath(String path) {
        LUTBundle previous = mLutBundle;
        // The new bundle is built before the old texture is deleted, and the old one is deleted
        // even when the new result is null.
        mLutBundle = getLutBundle(path);
        if (previous != null) {
            GLES20.glDeleteTextures(1, new int[]{previous.lutTextureID}, 0);
        }
    }

    /**
     * Not clamped; values outside 0..1 are used as given in the shader blend.
     */
    public void setLutIntensity(float intensity) {
        mLutIntensity = intensity;
    }

    /**
     * Returns null when the path is null or BitmapFactory cannot decode the file. Otherwise it
     * packs the bitmap into a 3-channel buffer, uploads it as a 3D texture and pairs the texture
     * with the alignment values.
     */
    private static LUTBundle getLutBundle(String lutPath) {
        if (lutPath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(lutPath);
            if (bitmap != null) {
                int lutSize = LutUtils.getLutSide(bitmap.getWidth(), bitmap.getHeight());
                // upload LUT in video memory
                int lut3DTextureData = LutUtils.loadLUTTexture(
                        LutUtils.packBitmapTo3ChBuffer(bitmap),
                        bitmap.getWidth(), bitmap.getHeight()
                );
                // Scale and offset so that 0 and 1 sample texel centres; for lutSize 16, scale =
                // 15/16 = 0.9375 and offset = 0.5/16 = 0.03125, mapping 0 to 0.03125 and 1 to
                // 0.96875.
                float lutAlignScale = (lutSize - 1.0f) / lutSize;
                float lutAlignOffset = 0.5f / lutSize;
                return new LUTBundle(lut3DTextureData, lutAlignScale, lutAlignOffset);
            }
        }
        return null;
    }

    /**
     * Immutable record of one uploaded LUT: its 3D texture name plus the scale and offset fed to
     * lut_sa.
     */
    private static class LUTBundle {

        public LUTBundle(int textureId, float alignScale, float alignOffset) {
            lutTextureID = textureId;
            scale = alignScale;
            offset = alignOffset;
        }

        private final int lutTextureID;
        private final float scale;
        private final float offset;
    }
}
