/*
 * Declares the camera control operations: preview start and stop for a facing and width, photo
 * capture, flash, exposure point, zoom, frame-rate mode, recording status and release. It also has
 * a callback for when the OpenGL surface is created.
 */
package com.fenriro.android.sdk.camera;

interface ICamera2 {
    /**
     * Called when the OpenGL surface is created
     */
    void onGlInit();

    void openCameraAndStartPreview(final Facing facing,
                                   final int width,
                                   final boolean value);

    void takeOriginalPhoto();

    void requestHighResPhoto();

    void setFlashEnable(boolean isEnable);

    void setRecordingStatus(final boolean value);

    void setAEPoint(final float x, final float y, final int viewWidth, final int viewHeight, final boolean front);

    void applyZoom(final int progress);

    void release();

    void stopPreviewAndCloseCamera();

    void setFpsMode(final CameraFpsMode cameraFpsMode);

    /**
     * Separate extension camera texture
     */
    void setMakeExtCameraTexture(boolean make);
}
