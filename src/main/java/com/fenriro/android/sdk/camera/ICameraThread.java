/*
 * Declares the work the camera thread performs; the parameters match those of CameraMsgSender's
 * requests, and shutdown takes the same ShutDownCallback that sendShutDown carries.
 */
package com.fenriro.android.sdk.camera;

/**
 * Work done on the camera thread for the messages of {@link CameraMsgSender}.
 */
interface ICameraThread {

    void shutdown(CameraMsgSender.ShutDownCallback callback);

    void handleInitCameraMatrix(int imageW, int imageH);

    void handleReleaseCamera();

    void handlePaused();

    void handleMakeExt(boolean isRecording);

    void handleChangeZoom(int value);

    void handleTakeOriginalPhoto();

    void handleRequestHighResPhoto();

    void handleFlashEnable(boolean flashEnable);

    void handleAEPoint(float normilizedX, float normalizedY, int surfaceWidth, int surfaceHeight, boolean lockAfterSet);

    void handleSetFpsMode(CameraFpsMode fpsMode);

    /**
     * Receives facing, zoom and flash together, as FenriroCameraSdkManager's openCamera sends
     * them.
     */
    void handleOpenCamera(Facing facing, int zoom, boolean enableFlash);

    void handleRecordingStatus(boolean isRecording);
}
