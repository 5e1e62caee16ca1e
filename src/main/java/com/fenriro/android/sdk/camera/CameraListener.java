package com.fenriro.android.sdk.camera;

import android.graphics.Bitmap;

import com.fenriro.sdk.core.params.FullImageDataParams;

import java.nio.ByteBuffer;

/**
 * Interface, which listens camera events and passes it to the consumer
 */
interface CameraListener {

    /**
     * Is called when the first frame is acquired from the camera.
     */
    void onFirstFrameAcquired();

    /**
     * Is called when the recording state changes.
     *
     * @param result recording state.
     */
    void onRecordingChanged(boolean result);

    /**
     * Is called when a new camera image is available.
     */
    void onImageAvailable();

    /**
     * Is called after receiving a picture.
     *
     * @param bitmap the taken picture.
     */
    void onPictureTaken(Bitmap bitmap);

    /**
     * Is called when camera error has occurred.
     *
     * @param throwable Throwable.
     */
    void onCameraError(Throwable throwable);

    /**
     * Is called when the camera fails to open.
     *
     * @param msg error description.
     */
    void onCameraOpenError(final String msg);

    /**
     * Called when the camera frame rate is received.
     *
     * @param camPreviewFpsRate Camera frame rate.
     */
    void onCamFpsUpdate(int camPreviewFpsRate);

    /**
     * Is called when the camera state changes.
     *
     * @param started true - the camera is started, false - the camera is stopped.
     */
    void onCameraStatus(boolean started);

    /**
     * Is called after processing a shot from the camera.
     *
     * @param originalPhotoBytes Shooting results.
     */
    void onOriginalPhotoReady(ByteBuffer originalPhotoBytes);

    /**
     * Is called after processing high resolution photo from camera
     *
     * @param processedPhoto Shooting results.
     */
    void onHighResPhoto(FullImageDataParams processedPhoto);

    /**
     * Is called every time the exposure changes.
     *
     * @param ev        current exposure.
     * @param evOffMode exposure step.
     */
    void onExposureChanged(final int ev, final int evOffMode);

    /**
     * Is called to transfer descriptive data to the debug layer.
     *
     * @param debugInfo descriptive data.
     */
    void onDebugInfoAvailable(final String debugInfo);
}
