/*
 * Turns camera commands into Android messages and runs each one against a CameraThread on the
 * thread that processes this handler's messages. Each send method packs its arguments into a
 * Message: small ints and booleans go in arg1/arg2, and anything larger goes in obj. handleMessage
 * then unpacks by msg.what and calls the matching CameraThread handle method. Because messages run
 * in queue order, commands reach the camera in the order they were sent.
 */
package com.fenriro.android.sdk.camera;

import android.os.Message;

import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.threads.WeakHandler;

/**
 * Camera messages handler.
 */
class CameraHandler extends WeakHandler<CameraThread> implements CameraMsgSender {

    /**
     * Shutdown carries its ShutDownCallback in msg.obj, and the callback runs only after the
     * thread has been shut down.
     */
    private static final int MSG_SHUTDOWN = 0;

    private static final int MSG_OPEN_CAMERA = 1;
    private static final int MSG_CLOSE_CAMERA = 2;

    /**
     * Width and height travel in arg1 and arg2, so no object needs to be allocated for this
     * command.
     */
    private static final int MSG_INIT_SIZE = 3;
    private static final int MSG_PAUSE = 6;
    private static final int MSG_MAKE_EXT = 7;
    private static final int MSG_CHANGE_ZOOM = 8;

    private static final int MSG_TAKE_ORIGINAL_PHOTO = 9;
    private static final int MSG_REQUEST_HIGH_RES_PHOTO = 10;
    private static final int MSG_FLASH_ENABLE = 11;
    private static final int MSG_AE_POINT = 12;
    private static final int MSG_RECORDING_STATUS = 14;
    private static final int MSG_SET_FPS_MODE = 15;

    /**
     * Constructor.
     *
     * @param thread Camera thread instance.
     */
    public CameraHandler(CameraThread thread) {
        super(thread);
    }

    @Override
    public void sendReleaseCamera() {
        sendMessage(obtainMessage(MSG_CLOSE_CAMERA));
    }

    @Override
    public void sendInitCameraMatrix(int width, int height) {
        sendMessage(obtainMessage(MSG_INIT_SIZE, width, height));
    }

    @Override
    public void sendPause() {
        sendMessage(obtainMessage(MSG_PAUSE));
    }

    @Override
    public void sendShutDown(ShutDownCallback callback) {
        sendMessage(obtainMessage(MSG_SHUTDOWN, callback));
    }

    @Override
    public void sendChangeZoom(int value) {
        // The zoom value fits in arg1, so arg2 is unused and set to 0.
        sendMessage(obtainMessage(MSG_CHANGE_ZOOM, value, 0));
    }

    @Override
    public void sendTakeOriginalPhoto() {
        sendMessage(obtainMessage(MSG_TAKE_ORIGINAL_PHOTO));
    }

    @Override
    public void sendOpenCamera(Facing facing, int zoom, boolean enableFlash) {
        // Drops any open request still in the queue so only the newest facing, zoom and flash
        // settings are applied. For example, two quick facing switches lead to a single camera
        // open.
        removeMessages(MSG_OPEN_CAMERA);

        sendMessage(obtainMessage(MSG_OPEN_CAMERA, new CameraOpenArg(facing, zoom, enableFlash)));
    }

    @Override
    public void sendMakeExt(boolean isRecording) {
        // Booleans are encoded as 1 or 0 in arg1; handleMessage treats only 1 as true.
        sendMessage(obtainMessage(MSG_MAKE_EXT, (isRecording ? 1 : 0), 0));
    }

    @Override
    public void sendRecordStatus(boolean isRecording) {
        sendMessage(obtainMessage(MSG_RECORDING_STATUS, (isRecording ? 1 : 0), 0));
    }

    @Override
    public void sendRequestHighResPhoto() {
        sendMessage(obtainMessage(MSG_REQUEST_HIGH_RES_PHOTO));
    }

    @Override
    public void sendFlashChange(boolean enabled) {
        sendMessage(obtainMessage(MSG_FLASH_ENABLE, getIntForBoolean(enabled), 0));
    }

    @Override
    public void sendApplyAEPoint(float normilizedX, float normalizedY, int surfaceWidth, int surfaceHeight, boolean lockAfterSet) {
        // Five values do not fit in arg1/arg2, so they are carried in msg.obj as a CameraAEFixArg.
        sendMessage(obtainMessage(MSG_AE_POINT, new CameraAEFixArg(normilizedX, normalizedY, surfaceWidth, surfaceHeight, lockAfterSet)));
    }

    @Override
    public void sendSetFpsMode(CameraFpsMode cameraFpsMode) {
        sendMessage(obtainMessage(MSG_SET_FPS_MODE, cameraFpsMode));
    }

    @Override
    public void handleMessage(Message msg) {
        // getThread can return null. In that case the message is logged as an error and dropped,
        // not executed.
        final CameraThread thread = getThread();
        if (thread == null) {
            SdkLogger.INSTANCE.error("CameraFenriro", "NO camera thread!", null);
        } else {
            switch (msg.what) {
                case MSG_INIT_SIZE:
                    thread.handleInitCameraMatrix(msg.arg1, msg.arg2);
                    break;

                case MSG_OPEN_CAMERA:
                    // The cast assumes every MSG_OPEN_CAMERA message was built by sendOpenCamera;
                    // any other obj type throws ClassCastException.
                    final CameraOpenArg arg = (CameraOpenArg) msg.obj;
                    thread.handleOpenCamera(arg.facing, arg.zoomProgress, arg.flashEnable);
                    break;

                case MSG_CLOSE_CAMERA:
                    thread.handleReleaseCamera();
                    break;

                case MSG_PAUSE:
                    thread.handlePaused();
                    break;

                case MSG_SHUTDOWN:
                    // The cast callback is passed on without a null check, so the thread's
                    // shutdown decides what happens when it is null.
                    thread.shutdown((ShutDownCallback) msg.obj);
                    break;

                case MSG_MAKE_EXT:
                    thread.handleMakeExt((msg.arg1 == 1));
                    break;

                case MSG_RECORDING_STATUS:
                    thread.handleRecordingStatus((msg.arg1 == 1));
                    break;

                case MSG_CHANGE_ZOOM:
                    thread.handleChangeZoom(msg.arg1);
                    break;

                case MSG_TAKE_ORIGINAL_PHOTO:
                    thread.handleTakeOriginalPhoto();
                    break;

                case MSG_REQUEST_HIGH_RES_PHOTO:
                    thread.handleRequestHighResPhoto();
                    break;

                case MSG_FLASH_ENABLE:
                    thread.handleFlashEnable(getBooleanFromInt(msg.arg1));
                    break;

                case MSG_AE_POINT:
                    final CameraAEFixArg argAE = (CameraAEFixArg) msg.obj;
                    thread.handleAEPoint(argAE.x, argAE.y, argAE.w, argAE.h, argAE.lockAE);
                    break;

                case MSG_SET_FPS_MODE:
                    thread.handleSetFpsMode((CameraFpsMode) msg.obj);
                    break;

                default:
                    // A what code without a case fails loudly here rather than being ignored. Each
                    // new message constant therefore needs a matching case.
                    throw new RuntimeException("unknown message " + msg.what);
            }
        }
    }

    /**
     * Immutable holder so that all three open parameters can travel in a single msg.obj.
     */
    private static class CameraOpenArg {
        private final Facing facing;
        private final int zoomProgress;
        private final boolean flashEnable;

        CameraOpenArg(Facing facing, int zoom, boolean enableFlash) {
            this.facing = facing;
            this.zoomProgress = zoom;
            this.flashEnable = enableFlash;
        }
    }

    /**
     * Keeps the normalized point, the surface size used to interpret that point, and whether AE
     * should stay locked after it is set.
     */
    private static class CameraAEFixArg {
        private final float x;
        private final float y;
        private final int w;
        private final int h;
        private final boolean lockAE;

        public CameraAEFixArg(float normilizedX, float normalizedY, int surfaceWidth, int surfaceHeight, boolean lockAfterSet) {
            this.x = normilizedX;
            this.y = normalizedY;
            this.w = surfaceWidth;
            this.h = surfaceHeight;
            this.lockAE = lockAfterSet;
        }
    }
}
