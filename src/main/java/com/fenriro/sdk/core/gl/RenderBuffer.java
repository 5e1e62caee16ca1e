/*
 * Creates an offscreen render target on the current GL context. prepareFrameBuffer allocates an
 * empty RGBA texture, attaches it as colour attachment 0 of a new framebuffer, optionally adds a
 * 16-bit depth renderbuffer, and then binds framebuffer 0 again. Drawing code binds
 * getFrameBufferId to render into the target and samples getTextureId to read the result. release
 * deletes all of these GL objects and needs the same context current.
 */
package com.fenriro.sdk.core.gl;

import android.opengl.GLES20;
import android.util.Size;

import com.fenriro.sdk.core.media.ReleasableObject;

/**
 * An offscreen framebuffer with an RGBA texture as its colour attachment.
 */
public class RenderBuffer implements ReleasableObject {

    private final int mWidth;
    private final int mHeight;
    private final int mFrameBufferId;
    private final int mTextureId;
    /**
     * Stays 0 when no depth buffer was made, and release relies on that to skip deleting one.
     */
    private final int mDepthBufferId;

    private RenderBuffer(int width, int height, int frameBufferId, int textureId, int depthBufferId) {
        mWidth = width;
        mHeight = height;
        mFrameBufferId = frameBufferId;
        mTextureId = textureId;
        mDepthBufferId = depthBufferId;
    }

    public static RenderBuffer prepareFrameBuffer(Size size) {
        return prepareFrameBuffer(size.getWidth(), size.getHeight());
    }

    public static RenderBuffer prepareFrameBuffer(int width, int height) {
        return prepareFrameBuffer(width, height, false);
    }

    /**
     * With {@code withDepth}, a 16-bit depth buffer is attached too, for effects that draw
     * overlapping geometry with the depth test on.
     */
    public static RenderBuffer prepareFrameBuffer(int width, int height, boolean withDepth) {
        final int texture = BnBGLUtils.makeTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Null data only allocates storage: 720x1280 takes 3686400 bytes, and the contents are
        // undefined until something is drawn.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        final int[] frameBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        // Left at 0 when withDepth is false, and that 0 is what the constructor stores.
        final int[] depthBuffer = new int[1];
        if (withDepth) {
            GLES20.glGenRenderbuffers(1, depthBuffer, 0);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthBuffer[0]);
            // A 720x1280 depth buffer adds 1843200 bytes.
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, depthBuffer[0]);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        }
        // Binding framebuffer 0 again means later draws don't land in this target unless it is
        // bound on purpose.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Reports a GL error raised by any of the calls above, with the size in the label.
        BnBGLUtils.checkGlError("RenderBuffer " + width + "x" + height);
        return new RenderBuffer(width, height, frameBuffer[0], texture, depthBuffer[0]);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getFrameBufferId() {
        return mFrameBufferId;
    }

    public int getTextureId() {
        return mTextureId;
    }

    @Override
    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[]{mFrameBufferId}, 0);
        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        if (mDepthBufferId != 0) {
            GLES20.glDeleteRenderbuffers(1, new int[]{mDepthBufferId}, 0);
        }
    }
}
