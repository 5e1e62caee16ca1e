/*
 * Gives each decoded YUV 4:2:0 frame two or three GL textures. createTextureStorage allocates the
 * textures once for the container size, and updateTexturesData then uploads each new frame into
 * them. Both need a current GL context and texture names from the caller: at least two for
 * semi-planar frames and three for planar ones. Both leave no 2D texture bound.
 */
package com.fenriro.sdk.ve.media;

import android.media.MediaCodecInfo;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * GL storage of decoded YUV 4:2:0 frames: the Y plane in textures[0]; for a semi-planar frame the
 * interleaved UV plane in textures[1], for a planar one U in textures[1] and V in textures[2].
 */
public final class MediaGLUtils {

    private MediaGLUtils() {
    }

    public static boolean isSemiPlanar(DecodeParams params) {
        // Every color format other than the planar one is treated as semi-planar.
        return params.getColorFormat() != MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    }

    public static void createTextureStorage(DecodeParams params, int[] textures) {
        final int width = params.getContainerWidth();
        final int height = params.getContainerHeight();
        // One byte per texel for luma.
        allocate(textures[0], GLES20.GL_LUMINANCE, width, height);
        if (isSemiPlanar(params)) {
            // Two bytes per texel, so each interleaved U,V pair fills one texel's luminance and
            // alpha.
            allocate(textures[1], GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2);
        } else {
            allocate(textures[1], GLES20.GL_LUMINANCE, width / 2, height / 2);
            allocate(textures[2], GLES20.GL_LUMINANCE, width / 2, height / 2);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public static void updateTexturesData(DecodeParams params, int[] textures, ByteBuffer frame) {
        final int width = params.getContainerWidth();
        final int height = params.getContainerHeight();
        final int lumaSize = width * height;
        // For example, at 1280×720 the luma plane is 921600 bytes and each chroma plane is 230400,
        // so V starts at byte 1152000.
        final int chromaSize = lumaSize / 4;
        update(textures[0], GLES20.GL_LUMINANCE, width, height, frame, 0);
        if (isSemiPlanar(params)) {
            update(textures[1], GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, frame, lumaSize);
        } else {
            update(textures[1], GLES20.GL_LUMINANCE, width / 2, height / 2, frame, lumaSize);
            update(textures[2], GLES20.GL_LUMINANCE, width / 2, height / 2, frame, lumaSize + chromaSize);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private static void allocate(int texture, int format, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Null data only reserves the storage; the frame updates fill it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, null);
    }

    private static void update(int texture, int format, int width, int height, ByteBuffer frame, int offset) {
        // A duplicate moves its own position, so the caller's buffer is untouched; offsets count
        // from the caller's current position.
        final ByteBuffer plane = frame.duplicate();
        plane.position(frame.position() + offset);
        // Rows are tightly packed; with the default 4-byte alignment an odd chroma width, such as
        // 641, would be misread.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Updates the existing storage in place rather than allocating it again.
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format, GLES20.GL_UNSIGNED_BYTE, plane);
    }
}
