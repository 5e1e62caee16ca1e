package com.fenriro.android.sdk.camera;

import java.nio.ByteBuffer;

/**
 * Listener for the camera recording events.
 */
public interface CameraRecordingListener {

    /**
     * Is called when recording is stopped but has not been started.
     */
    void onNoRecording();

    /**
     * Is called every time recording progress is changed.
     *
     * @param progress recording progress.
     */
    void onRecordingProgress(int progress);

    /**
     * Is called when a recording error occurs.
     *
     * @param throwable the root cause of the error.
     */
    void onRecordingError(Exception throwable);

    /**
     * Is called when the recording is completed.
     *
     * @param params information about the recorded file.
     */
    void onRecordingCompleted(RecordedVideoInfo params);

    /**
     * Is called every time processing of the image is finished.
     *
     * @param photo  buffer with the processed picture.
     * @param width  width of image resolution.
     * @param height height of image resolution.
     */
    void onPhotoProcessed(ByteBuffer photo, int width, int height);

    /**
     * Is called every time a photo is saved.
     *
     * @param photoPath path to the saved photo.
     */
    void onPhotoReady(String photoPath);

    /**
     * Is called every time the number of frames per second changes.
     *
     * @param value current FPS value.
     */
    void onDrawFPSChanged(int value);

    /**
     * Is called when available a frame in the form of a texture.
     *
     * @param textureID texture identifier.
     * @param width     width of frame.
     * @param height    height of frame.
     * @param timestamp generation time.
     * @param mtx       matrix for correct scale.
     */
    void onTextureFrame(int textureID, int width, int height, long timestamp, float[] mtx);
}
