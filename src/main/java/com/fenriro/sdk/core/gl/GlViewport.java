package com.fenriro.sdk.core.gl;

import android.opengl.GLES20;
import android.util.Size;

/**
 * A GL viewport rectangle (x, y from the bottom left, width, height) and the ways to fit a video
 * into a surface.
 */
public class GlViewport {

    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;

    public GlViewport(int width, int height) {
        this(0, 0, width, height);
    }

    public GlViewport(Size size) {
        this(0, 0, size.getWidth(), size.getHeight());
    }

    public GlViewport(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public void set(int x, int y, int width, int height) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public void setGLViewport() {
        GLES20.glViewport(mX, mY, mWidth, mHeight);
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Fits the video to the surface height and centres it horizontally; a video wider than the
     * surface is cropped at the sides. Surface 1080x1920 and video 720x1280 give 0, 0, 1080, 1920.
     */
    public static void setViewportHeightAlign(GlViewport viewport, int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight) {
        final int width = Math.round((float) surfaceHeight * videoWidth / videoHeight);
        viewport.set((surfaceWidth - width) / 2, 0, width, surfaceHeight);
    }

    /**
     * Fits the whole video inside the surface, centred, leaving bars on two sides. Surface
     * 1080x1920 and video 1920x1080 give 0, 656, 1080, 608.
     */
    public static void setViewportZoomInside(GlViewport viewport, int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight) {
        final float scale = Math.min((float) surfaceWidth / videoWidth, (float) surfaceHeight / videoHeight);
        final int width = Math.round(videoWidth * scale);
        final int height = Math.round(videoHeight * scale);
        viewport.set((surfaceWidth - width) / 2, (surfaceHeight - height) / 2, width, height);
    }
}
