package com.fenriro.sdk.core.gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface of an EglCore: made current, swapped and stamped for an encoder.
 */
public class EglSurfaceBase {

    protected final EglCore mEglCore;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    protected EglSurfaceBase(EglCore eglCore) {
        mEglCore = eglCore;
    }

    protected void createWindowSurface(Object surface) {
        mEGLSurface = mEglCore.createWindowSurface(surface);
    }

    protected void createOffscreenSurface(int width, int height) {
        mEGLSurface = mEglCore.createOffscreenSurface(width, height);
    }

    public void makeCurrent() {
        makeCurrentResult();
    }

    public boolean makeCurrentResult() {
        return mEglCore.makeCurrent(mEGLSurface);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEGLSurface);
    }

    public void setPresentationTime(long timeNs) {
        mEglCore.setPresentationTime(mEGLSurface, timeNs);
    }

    public void release() {
        mEglCore.releaseSurface(mEGLSurface);
        mEGLSurface = EGL14.EGL_NO_SURFACE;
    }
}
