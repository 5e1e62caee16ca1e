package com.fenriro.android.sdk.camera;

import android.graphics.Bitmap;

import com.fenriro.sdk.core.params.FullImageDataParams;

import java.nio.ByteBuffer;

/**
 * Interface that sends camera events to the listener.
 */
interface CameraListenerSender {

    /**
     * Is called to notify about the start / stop of recording.
     *
     * @param result recording result.
     */
    void recordStarted(boolean result);

    /**
     * Is called to notify about taking picture.
     *
     * @param bitmap Bitmap.
     */
    void onPictureTaken(Bitmap bitmap);

    /**
     * Is called when the first frame is received from the camera.
     */
    void sendFirstFrameAcquired();

    /**
     * Is called every time the camera frame rate changes.
     *
     * @param value current value of the frame rate.
     */
    void sendCamFps(int value);

    /**
     * Is called when a camera error occurred.
     *
     * @param ex Reason of error.
     */
    void sendCameraError(Throwable ex);

    /**
     * Is called when a new camera image is available.
     */
    void sendImageAvailable();

    /**
     * Is called to change the camera status.
     *
     * @param isOpen true -> camera is open, false -> camera is close.
     */
    void sendCameraStatus(boolean isOpen);

    /**
     * Is called when the camera is not opened.
     *
     * @param errorCode error code.
     */
    void sendCameraOpenError(String errorCode);

    /**
     * Is called when EV is changed.
     *
     * @param ev     current value of exposure.
     * @param evStep exposure step.
     */
    void sendExposureChanged(int ev, int evStep);

    /**
     * Is called every time debug information comes.
     *
     * @param debugInfo data.
     */
    void sendDebugInfo(String debugInfo);

    /**
     * Is called to notify about taking original photo.
     *
     * @param byteBuffer picture data.
     */
    void sendOriginalPhoto(ByteBuffer byteBuffer);

    /**
     * Is called after processing high resolution photo from camera
     *
     * @param processedPhoto Shooting results
     */
    void sendHighResPhoto(FullImageDataParams processedPhoto);
}
