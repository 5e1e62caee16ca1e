package com.fenriro.sdk.core.gl;

/**
 * A pbuffer surface, for threads that draw only into framebuffers.
 */
public class OffscreenSurface extends EglSurfaceBase {

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        createOffscreenSurface(width, height);
    }
}
