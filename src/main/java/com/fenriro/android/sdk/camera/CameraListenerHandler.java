/*
 * Turns camera events, which may come from any thread, into Messages and replays them as
 * CameraListener calls on the looper of the thread that built this handler. Each sendX method
 * packs its arguments into one Message, and handleMessage unpacks it and calls the matching
 * listener method. Messages are handled in the order the looper receives them. The listener is
 * held only weakly: once it is collected, queued and later events are dropped without error.
 */
package com.fenriro.android.sdk.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.fenriro.sdk.core.params.FullImageDataParams;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * Delivers camera events to the listener on the thread that created this handler.
 */
final class CameraListenerHandler extends Handler implements CameraListenerSender {

    /**
     * Codes for Message.what, private to this class; each one must match a single case in
     * handleMessage.
     */
    private static final int MSG_RECORD_STARTED = 1;
    private static final int MSG_PICTURE_TAKEN = 2;
    private static final int MSG_FIRST_FRAME = 3;
    private static final int MSG_CAM_FPS = 4;
    private static final int MSG_CAMERA_ERROR = 5;
    private static final int MSG_IMAGE_AVAILABLE = 6;
    private static final int MSG_CAMERA_STATUS = 7;
    private static final int MSG_CAMERA_OPEN_ERROR = 8;
    private static final int MSG_EXPOSURE_CHANGED = 9;
    private static final int MSG_DEBUG_INFO = 10;
    private static final int MSG_ORIGINAL_PHOTO = 11;
    private static final int MSG_HIGH_RES_PHOTO = 12;

    /**
     * A pending message does not keep the listener alive; handleMessage reads the reference again
     * for each message.
     */
    private final WeakReference<CameraListener> weakListener;

    CameraListenerHandler(CameraListener listener) {
        weakListener = new WeakReference<>(listener);
    }

    @Override
    public void recordStarted(boolean result) {
        // Booleans travel in arg1 as 1 or 0, so no object is needed; handleMessage reads them back
        // with arg1 == 1.
        sendMessage(obtainMessage(MSG_RECORD_STARTED, result ? 1 : 0, 0));
    }

    @Override
    public void onPictureTaken(Bitmap bitmap) {
        // The Bitmap is carried in obj as is, so the listener receives the same object the sender
        // passed.
        sendMessage(obtainMessage(MSG_PICTURE_TAKEN, bitmap));
    }

    @Override
    public void sendFirstFrameAcquired() {
        sendMessage(obtainMessage(MSG_FIRST_FRAME));
    }

    @Override
    public void sendCamFps(int value) {
        sendMessage(obtainMessage(MSG_CAM_FPS, value, 0));
    }

    @Override
    public void sendCameraError(Throwable ex) {
        sendMessage(obtainMessage(MSG_CAMERA_ERROR, ex));
    }

    @Override
    public void sendImageAvailable() {
        sendMessage(obtainMessage(MSG_IMAGE_AVAILABLE));
    }

    @Override
    public void sendCameraStatus(boolean isOpen) {
        sendMessage(obtainMessage(MSG_CAMERA_STATUS, isOpen ? 1 : 0, 0));
    }

    @Override
    public void sendCameraOpenError(String errorCode) {
        sendMessage(obtainMessage(MSG_CAMERA_OPEN_ERROR, errorCode));
    }

    @Override
    public void sendExposureChanged(int ev, int evStep) {
        // Both ints fit in arg1 and arg2, for example ev 3 and step 1 become arg1 = 3 and arg2 =
        // 1, and they reach onExposureChanged in that order.
        sendMessage(obtainMessage(MSG_EXPOSURE_CHANGED, ev, evStep));
    }

    @Override
    public void sendDebugInfo(String debugInfo) {
        sendMessage(obtainMessage(MSG_DEBUG_INFO, debugInfo));
    }

    @Override
    public void sendOriginalPhoto(ByteBuffer byteBuffer) {
        sendMessage(obtainMessage(MSG_ORIGINAL_PHOTO, byteBuffer));
    }

    @Override
    public void sendHighResPhoto(FullImageDataParams processedPhoto) {
        sendMessage(obtainMessage(MSG_HIGH_RES_PHOTO, processedPhoto));
    }

    @Override
    public void handleMessage(Message msg) {
        // Read once per message; null means the listener is gone, so the event is discarded.
        final CameraListener listener = weakListener.get();
        if (listener == null) {
            return;
        }
        switch (msg.what) {
            case MSG_RECORD_STARTED:
                listener.onRecordingChanged(msg.arg1 == 1);
                break;
            case MSG_PICTURE_TAKEN:
                listener.onPictureTaken((Bitmap) msg.obj);
                break;
            case MSG_FIRST_FRAME:
                listener.onFirstFrameAcquired();
                break;
            case MSG_CAM_FPS:
                listener.onCamFpsUpdate(msg.arg1);
                break;
            case MSG_CAMERA_ERROR:
                listener.onCameraError((Throwable) msg.obj);
                break;
            case MSG_IMAGE_AVAILABLE:
                listener.onImageAvailable();
                break;
            case MSG_CAMERA_STATUS:
                listener.onCameraStatus(msg.arg1 == 1);
                break;
            case MSG_CAMERA_OPEN_ERROR:
                listener.onCameraOpenError((String) msg.obj);
                break;
            case MSG_EXPOSURE_CHANGED:
                listener.onExposureChanged(msg.arg1, msg.arg2);
                break;
            case MSG_DEBUG_INFO:
                listener.onDebugInfoAvailable((String) msg.obj);
                break;
            case MSG_ORIGINAL_PHOTO:
                listener.onOriginalPhotoReady((ByteBuffer) msg.obj);
                break;
            case MSG_HIGH_RES_PHOTO:
                listener.onHighResPhoto((FullImageDataParams) msg.obj);
                break;
            // A code that matches no case is ignored rather than thrown.
            default:
                break;
        }
    }
}
