/*
 * Owns one GL texture object. The constructor creates it with linear filtering and edge clamping,
 * setStorage sizes it and picks its channel format, and setImageData fills it from a
 * CorePixelBuffer. Both setStorage and setImageData act on whatever texture is currently bound to
 * GL_TEXTURE_2D, so bind must be called first. setImageData uploads in the format chosen by the
 * most recent setStorage call.
 */
package com.fenriro.sdk.core.render.gl;

import android.opengl.GLES30;

import com.fenriro.sdk.core.render.common.CorePixelBuffer;

import java.io.Closeable;

/**
 * A 2D texture of one or four 8-bit channels, sampled linearly and clamped at its edges.
 */
public class GLTexture implements Closeable {

    private final int mTextureId;
    private int mWidth;
    private int mHeight;
    /**
     * These stay RGBA until setStorage chooses a format from the channel count.
     */
    private int mFormat = GLES30.GL_RGBA;
    private int mInternalFormat = GLES30.GL_RGBA8;

    public GLTexture() {
        final int[] ids = new int[1];
        GLES30.glGenTextures(1, ids, 0);
        mTextureId = ids[0];
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTextureId);
        // The linear min filter uses no mipmaps, so level 0 alone makes the texture complete and
        // sampleable.
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    public int getTextureId() {
        return mTextureId;
    }

    public void bind() {
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTextureId);
    }

    public static void unbind() {
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    /**
     * Allocates the bound texture's storage: one channel is kept as red, four as RGBA.
     */
    public void setStorage(int width, int height, int numberOfChannels) {
        mWidth = width;
        mHeight = height;
        // Any channel count other than 1 takes the RGBA path; a count of 3, for example, also gets
        // GL_RGBA8 storage.
        mFormat = numberOfChannels == 1 ? GLES30.GL_RED : GLES30.GL_RGBA;
        mInternalFormat = numberOfChannels == 1 ? GLES30.GL_R8 : GLES30.GL_RGBA8;
        // A null data pointer allocates level 0 without filling it, so its contents stay undefined
        // until setImageData uploads pixels.
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, mInternalFormat, width, height, 0, mFormat,
                GLES30.GL_UNSIGNED_BYTE, null);
    }

    /**
     * Uploads the pixels into the bound texture, honouring the buffer's row stride.
     */
    public void setImageData(CorePixelBuffer pixels) {
        final int bytesPerPixel = pixels.getFormat().getNumberOfChannels();
        // Alignment 1 lets rows of any byte length be read. UNPACK_ROW_LENGTH is counted in
        // pixels, so the stride is divided by the channel count: 4096 bytes per row at 4 channels
        // gives 1024 pixels, and any padding beyond the width is skipped.
        GLES30.glPixelStorei(GLES30.GL_UNPACK_ALIGNMENT, 1);
        GLES30.glPixelStorei(GLES30.GL_UNPACK_ROW_LENGTH, pixels.getBytesPerRow() / bytesPerPixel);
        // glTexSubImage2D reads from the buffer's current position, so the buffer is rewound
        // first.
        pixels.getBuffer().position(0);
        GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, pixels.getWidth(), pixels.getHeight(), mFormat,
                GLES30.GL_UNSIGNED_BYTE, pixels.getBuffer());
        // Puts the unpack state back to the GL defaults, row length 0 and alignment 4, so later
        // uploads elsewhere are not affected by this buffer's stride.
        GLES30.glPixelStorei(GLES30.GL_UNPACK_ROW_LENGTH, 0);
        GLES30.glPixelStorei(GLES30.GL_UNPACK_ALIGNMENT, 4);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public void close() {
        GLES30.glDeleteTextures(1, new int[]{mTextureId}, 0);
    }
}
