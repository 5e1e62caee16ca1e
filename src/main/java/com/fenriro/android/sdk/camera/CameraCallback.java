/*
 * Declares every event that FenriroCameraSdkManager reports to its user, from the camera thread,
 * the render thread and the recording. The manager calls these only while a callback is set, so
 * after release() none arrive.
 */
package com.fenriro.android.sdk.camera;

import android.graphics.Bitmap;
import android.util.Size;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/**
 * Events of the camera, the preview and the recording, as {@link CameraSdkManager} reports them to its user.
 */
public interface CameraCallback {

    void onPictureTaken(Bitmap picture);

    void onProcessCameraPhoto(ByteBuffer photo, int width, int height);

    void onVideoRecordingFinished(RecordedVideoInfo info);

    void onVideoRecordingInProgress(int lengthMs);

    void onVideoRecordingChanged(boolean started);

    void onDrawFPSChanged(int fps);

    void onCameraFPSChanged(int fps);

    void onDebugMessageInfoAvailable(String debugMessage);

    /**
     * Receives the exposure change as the camera reports it: the ev value and its step, passed
     * through unchanged.
     */
    void onCaptureInfo(int sensitivity, int exposureTime);

    /**
     * Receives both camera failures and recording failures, so the kind of failure has to be told
     * from the Throwable itself.
     */
    void onCameraError(Throwable error);

    void onFirstFrameAcquired();

    void onTextureFrameRendered(int textureName, @Nullable Size size, long timestamp, @Nullable float[] matrix);

    void onCameraStatus(boolean opened);

    void onCameraOpenError(String errorMessage);
}
