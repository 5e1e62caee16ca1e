/*
 * Worker thread that creates a short-lived EGL context on a 128x128 offscreen surface so it can
 * read the GL_RENDERER string. startAndGetRenderer starts the thread if mReady is false and waits
 * through waitUntilReady. It then posts a message, and GLHandler answers any message by shutting
 * the thread down. postRunClear then releases the EGL objects.
 */
package com.fenriro.sdk.core;

import android.opengl.GLES30;
import android.os.Message;

import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.EglSurfaceBase;
import com.fenriro.sdk.core.gl.OffscreenSurface;
import com.fenriro.sdk.core.threads.BaseWorkThread;
import com.fenriro.sdk.core.threads.WeakHandler;

public class RendererDetectThread extends BaseWorkThread<RendererDetectThread.GLHandler> {

    /**
     * Stays empty until preRunInit stores the GL_RENDERER string.
     */
    private String mRenderer = "";
    private EglCore mEglCore;
    private EglSurfaceBase mSurface;

    public RendererDetectThread() {
        super("GLDetectThread");
    }

    @Override
    protected GLHandler constructHandler() {
        return new GLHandler(this);
    }

    public String startAndGetRenderer() {
        if (!mReady) {
            super.start();
            waitUntilReady();
        }
        // The message content is not read. Its arrival alone makes the handler stop the thread
        // once the renderer string has been taken.
        mHandler.sendEmptyMessage(0);
        return mRenderer;
    }

    @Override
    protected void preRunInit() {
        mEglCore = new EglCore(null, 2);
        mSurface = new OffscreenSurface(mEglCore, 128, 128);
        // The surface must be current before glGetString, because GL queries need a current
        // context on this thread.
        mSurface.makeCurrent();
        mRenderer = GLES30.glGetString(GLES30.GL_RENDERER);
        BnBGLUtils.checkGlErrorNoException("Create GL Context Thread = " + getName());
    }

    @Override
    protected void postRunClear() {
        // Unbinds the context first, then releases the surface before the core that created it.
        // Nulling the fields afterwards keeps the objects from being reused.
        final EglCore threadCore = mEglCore;
        final EglSurfaceBase surface = mSurface;

        if (threadCore != null) {
            threadCore.makeNothingCurrent();
        }
        if (surface != null) {
            surface.release();
        }
        if (threadCore != null) {
            threadCore.release();
        }
        mEglCore = null;
        mSurface = null;
    }

    /**
     * Skips shutdown when getThread returns null.
     */
    static class GLHandler extends WeakHandler<RendererDetectThread> {
        GLHandler(RendererDetectThread owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            RendererDetectThread thread = getThread();
            if (thread != null) thread.shutdown();
        }
    }
}
