package com.fenriro.sdk.core.render.gl;

import android.opengl.GLES30;

import com.fenriro.sdk.core.render.common.CorePixelBuffer;

import java.io.Closeable;

/**
 * A framebuffer whose colour attachments are textures.
 */
public class GLFrameBuffer implements Closeable {

    private static final int MAX_ATTACHMENTS = 4;

    private final int mFrameBufferId;

    public GLFrameBuffer() {
        final int[] ids = new int[1];
        GLES30.glGenFramebuffers(1, ids, 0);
        mFrameBufferId = ids[0];
    }

    public void bind() {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFrameBufferId);
    }

    public static void unbind() {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    /**
     * Detaches every colour attachment of the bound framebuffer.
     */
    public void clearAttachments() {
        for (int i = 0; i < MAX_ATTACHMENTS; i++) {
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0 + i,
                    GLES30.GL_TEXTURE_2D, 0, 0);
        }
    }

    /**
     * Attaches the texture to the bound framebuffer as colour attachment {@code index}.
     */
    public void attachTexture(int textureId, int index) {
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0 + index,
                GLES30.GL_TEXTURE_2D, textureId, 0);
    }

    /**
     * Reads the framebuffer's pixels from (x, y) into the buffer, as many as its size holds.
     */
    public void readPixels(CorePixelBuffer pixels, int x, int y) {
        final int format = pixels.getFormat().getNumberOfChannels() == 1 ? GLES30.GL_RED : GLES30.GL_RGBA;
        bind();
        GLES30.glPixelStorei(GLES30.GL_PACK_ALIGNMENT, 1);
        pixels.getBuffer().position(0);
        GLES30.glReadPixels(x, y, pixels.getWidth(), pixels.getHeight(), format, GLES30.GL_UNSIGNED_BYTE,
                pixels.getBuffer());
        unbind();
    }

    @Override
    public void close() {
        GLES30.glDeleteFramebuffers(1, new int[]{mFrameBufferId}, 0);
    }
}
