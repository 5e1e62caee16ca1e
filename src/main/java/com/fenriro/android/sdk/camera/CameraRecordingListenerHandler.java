package com.fenriro.android.sdk.camera;

import android.os.Handler;
import android.os.Message;

import com.fenriro.sdk.core.ext.SdkLogger;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * Helper class that delivers recording events to the listener through handler messages.
 */
public final class CameraRecordingListenerHandler extends Handler {

    private static final int MSG_RECORDING_PROGRESS = 1;
    private static final int MSG_RECORDING_COMPLETED = 2;
    private static final int MSG_PHOTO_READY = 3;
    private static final int MSG_NO_RECORDING = 4;
    private static final int MSG_PROTO_PROCESSED = 5;
    private static final int MSG_DRAW_FPS = 6;
    private static final int MSG_RECORDING_ERROR = 7;
    /**
     * A weak reference keeps queued messages from holding the listener in memory; once it is
     * collected, events are dropped without notice.
     */
    private final WeakReference weakListener;

    /**
     * Constructor.
     *
     * @param callback Listener.
     */
    public CameraRecordingListenerHandler(CameraRecordingListener callback) {
        weakListener = new WeakReference(callback);
    }

    /**
     * Sets the recording progress.
     */
    public final boolean sendRecordingProgress(int progress) {
        // The result of sendMessage is returned, so false means the looper no longer accepts
        // messages.
        return sendMessage(obtainMessage(MSG_RECORDING_PROGRESS, progress, 0));
    }

    /**
     * Notifies that the recording is completed.
     */
    public final boolean sendRecordingCompleted(RecordedVideoInfo param) {
        return sendMessage(obtainMessage(MSG_RECORDING_COMPLETED, param));
    }

    /**
     * Notifies that recording was stopped while no recording was in progress.
     */
    public final void sendNoRecording() {
        sendMessage(obtainMessage(MSG_NO_RECORDING));
    }

    /**
     * Notifies that a photo is ready at the given path.
     */
    public final void sendPhotoReady(String photoPath) {
        sendMessage(obtainMessage(MSG_PHOTO_READY, photoPath));
    }

    /**
     * Is called to send processed photo to handler in special buffer.
     *
     * @param photo  processed picture.
     * @param width  picture width.
     * @param height picture height.
     */
    public final void sendPhotoProcessed(ByteBuffer photo, int width, int height) {
        // Width and height travel in arg1 and arg2 and the buffer in obj; handleMessage reads them
        // in that same order.
        sendMessage(obtainMessage(MSG_PROTO_PROCESSED, width, height, photo));
    }

    /**
     * Is called to send the current FPS value to the listener.
     *
     * @param value FPS.
     */
    public void sendDrawFPS(int value) {
        sendMessage(obtainMessage(MSG_DRAW_FPS, value, 0));
    }

    /**
     * Passes the texture frame directly to the listener's onTextureFrame on the calling thread.
     *
     * @param texId     Texture id.
     * @param width     Texture width.
     * @param height    Texture height.
     * @param timestamp Timestamp, in nanoseconds.
     * @param mtx       The 4x4 affine transformation matrix.
     * @return Always true.
     */
    public final boolean sendTextureFrame(int texId, int width, int height,
                                          long timestamp, float[] mtx) {
        // Runs synchronously on the caller's thread, not through the queue, so the listener must
        // accept calls from the render thread and use mtx at once.
        CameraRecordingListener listener = (CameraRecordingListener) weakListener.get();
        if (listener != null) {
            listener.onTextureFrame(texId, width, height, timestamp, mtx);
        }
        return true;
    }

    public final void sendPrepareRecordError(Exception exception) {
        sendMessage(obtainMessage(MSG_RECORDING_ERROR, exception));
    }

    @Override
    public void handleMessage(Message inputMessage) {
        CameraRecordingListener listener = (CameraRecordingListener) weakListener.get();
        // A missing listener drops the message without logging, unlike the unknown-code case
        // below, which logs a warning instead of throwing.
        if (listener != null) {
            switch (inputMessage.what) {
                case MSG_RECORDING_PROGRESS:
                    listener.onRecordingProgress(inputMessage.arg1);
                    break;
                case MSG_RECORDING_COMPLETED:
                    listener.onRecordingCompleted((RecordedVideoInfo) inputMessage.obj);
                    break;
                case MSG_NO_RECORDING:
                    listener.onNoRecording();
                    break;
                case MSG_PROTO_PROCESSED:
                    listener.onPhotoProcessed((ByteBuffer) inputMessage.obj, inputMessage.arg1, inputMessage.arg2);
                    break;
                case MSG_PHOTO_READY:
                    listener.onPhotoReady((String) inputMessage.obj);
                    break;
                case MSG_DRAW_FPS:
                    listener.onDrawFPSChanged(inputMessage.arg1);
                    break;
                case MSG_RECORDING_ERROR:
                    listener.onRecordingError((Exception) inputMessage.obj);
                    break;
                default:
                    SdkLogger.INSTANCE.warning("CameraFenriro", "Cannot handle recording message: " + inputMessage.what, null);
            }
        }
    }
}
