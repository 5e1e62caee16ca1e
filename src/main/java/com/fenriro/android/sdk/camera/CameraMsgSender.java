package com.fenriro.android.sdk.camera;

/**
 * Messages sent to the camera thread.
 */
interface CameraMsgSender {

    /**
     * Called on the camera thread once it has been told to stop.
     */
    interface ShutDownCallback {
        void done();
    }

    void sendReleaseCamera();

    void sendInitCameraMatrix(int width, int height);

    void sendPause();

    void sendShutDown(ShutDownCallback callback);

    void sendChangeZoom(int value);

    void sendTakeOriginalPhoto();

    void sendOpenCamera(Facing facing, int zoom, boolean enableFlash);

    void sendMakeExt(boolean isRecording);

    void sendRecordStatus(boolean isRecording);

    void sendRequestHighResPhoto();

    void sendFlashChange(boolean enabled);

    void sendApplyAEPoint(float normilizedX, float normalizedY, int surfaceWidth, int surfaceHeight, boolean lockAfterSet);

    void sendSetFpsMode(CameraFpsMode cameraFpsMode);
}
