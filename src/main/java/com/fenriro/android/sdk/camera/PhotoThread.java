/*
 * Runs on its own worker thread. preRunInit creates an EGL context that shares objects with the
 * render thread's context and makes it current, so the framebuffer passed to handleFrameCaptured
 * can be read here. That method copies the pixels and returns the buffer to the render thread. It
 * then encodes the copy to the target path and reports the path, or the exception, through the
 * listener before stopping the thread. postRunClear releases the surface before the context.
 */
package com.fenriro.android.sdk.camera;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.OffscreenSurface;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.threads.BaseWorkThread;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Saves one captured frame as a JPEG file, off the render thread, then stops.
 * The frame's buffer is read through a context shared with the render thread and handed back to it to free.
 */
class PhotoThread extends BaseWorkThread<PhotoHandler> {

    private static final String TAG = "PhotoThread";
    private static final int JPEG_QUALITY = 95;

    private final EglCore mShared;
    private final RenderMsgSender mRenderSender;
    private final CameraRecordingListenerHandler mListener;
    private final String mFilePath;
    private EglCore mEglCore;
    private OffscreenSurface mSurface;

    PhotoThread(EglCore shared, RenderMsgSender renderSender, CameraRecordingListenerHandler listener, String filePath) {
        super(TAG);
        mShared = shared;
        mRenderSender = renderSender;
        mListener = listener;
        mFilePath = filePath;
    }

    @Override
    protected PhotoHandler constructHandler() {
        return new PhotoHandler(this);
    }

    @Override
    protected void preRunInit() {
        // Passing the shared context is what makes the render thread's framebuffers visible on
        // this thread.
        mEglCore = new EglCore(mShared.getEGLContext(), 2);
        // The surface is only 1x1 because it exists just to make the context current; the pixels
        // come from the frame's own framebuffer.
        mSurface = new OffscreenSurface(mEglCore, 1, 1);
        mSurface.makeCurrent();
    }

    @Override
    protected void postRunClear() {
        if (mSurface != null) {
            mSurface.release();
        }
        if (mEglCore != null) {
            mEglCore.release();
        }
    }

    void handleFrameCaptured(RenderBuffer buffer) {
        final int width = buffer.getWidth();
        final int height = buffer.getHeight();
        // Four bytes per RGBA pixel, so a 1280x720 frame needs 3,686,400 bytes.
        final ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buffer.getFrameBufferId());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        // Rebinding framebuffer 0 stops later GL calls on this context from targeting the frame's
        // buffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The buffer is handed back as soon as its pixels are copied, before the slower encode and
        // file write.
        mRenderSender.sendFreeBuffer(buffer);

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(rgba);
        try (FileOutputStream out = new FileOutputStream(mFilePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            mListener.sendPhotoReady(mFilePath);
        } catch (IOException e) {
            SdkLogger.INSTANCE.warning(TAG, "Cannot save photo", e);
            mListener.sendPrepareRecordError(e);
        } finally {
            bitmap.recycle();
        }
        // Reached on both the success and the IOException path, so each thread handles a single
        // frame.
        shutdown();
    }
}
