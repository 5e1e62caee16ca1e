/*
 * Runs the Camera2 implementation on its own worker thread, with its own EGL context shared with
 * the context passed in. Commands arrive through the CameraHandler created in constructHandler,
 * and each handle method forwards to the camera object on this thread. GL setup in preRunInit must
 * happen before any camera command runs. postRunClear tears things down in reverse: first the
 * camera, then the EGL core.
 */
package com.fenriro.android.sdk.camera;

import android.content.Context;
import android.util.Size;

import com.fenriro.sdk.core.EditorEffectPlayer;
import com.fenriro.sdk.core.HardwareClass;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.OffscreenSurface;
import com.fenriro.sdk.core.threads.BaseWorkThread;

class CameraThread extends BaseWorkThread<CameraHandler> implements ICameraThread {

    private final EglCore mShared;
    private final ICamera2 mCameraAPI;
    private EglCore mEglCore;

    CameraThread(EglCore shared, CameraListenerSender cameraListener, RenderMsgSender renderDraw,
                 Context context, EditorEffectPlayer effectPlayer, Size previewSize,
                 HardwareClass hardwareClass, FrameSenderListener frameSenderListener,
                 CameraFpsMode cameraFpsMode) {
        super("CameraThread");
        mShared = shared;
        // The camera object is created on the calling thread, but its GL initialization waits
        // until preRunInit runs on this thread.
        mCameraAPI = new Camera2(cameraListener, renderDraw, context, effectPlayer, previewSize, hardwareClass, frameSenderListener, cameraFpsMode);
    }

    @Override
    protected CameraHandler constructHandler() {
        return new CameraHandler(this);
    }

    @Override
    protected void preRunInit() {
        // Creates a context that shares objects with mShared, so textures the camera produces here
        // can be used by the other context.
        mEglCore = new EglCore(mShared.getEGLContext(), 2);
        // A context must be bound to a surface to become current. This small offscreen surface
        // provides one without any visible output.
        OffscreenSurface mDummySurface = new OffscreenSurface(mEglCore, 128, 128);
        mDummySurface.makeCurrent();
        // Called only after makeCurrent, so the camera's GL setup runs with this thread's context
        // current.
        mCameraAPI.onGlInit();
        BnBGLUtils.checkGlError("Context Create and Camera Init");
    }

    @Override
    protected void postRunClear() {
        // The camera is released while the EGL core still exists, so its GL resources can be freed
        // before the context is destroyed.
        mCameraAPI.release();
        // mEglCore is null if preRunInit never assigned it, so it is only released when it was
        // created.
        if (mEglCore != null) {
            mEglCore.release();
        }
    }

    @Override
    public void shutdown(final CameraMsgSender.ShutDownCallback callback) {
        super.shutdown();
        // Runs after the base shutdown returns; a null callback throws NullPointerException here.
        callback.done();
    }

    @Override
    public void handleInitCameraMatrix(final int imageW, final int imageH) {
    }

    @Override
    public void handleReleaseCamera() {
        mCameraAPI.stopPreviewAndCloseCamera();
    }

    @Override
    public void handlePaused() {
        // Pausing closes the camera just as a release does, so resuming needs a new open command.
        mCameraAPI.stopPreviewAndCloseCamera();
    }

    @Override
    public void handleMakeExt(boolean isRecording) {
        mCameraAPI.setMakeExtCameraTexture(isRecording);
    }

    @Override
    public void handleChangeZoom(int value) {
        mCameraAPI.applyZoom(value);
    }

    @Override
    public void handleTakeOriginalPhoto() {
      mCameraAPI.takeOriginalPhoto();
    }

    @Override
    public void handleRequestHighResPhoto() {
        mCameraAPI.requestHighResPhoto();
    }

    @Override
    public void handleFlashEnable(boolean flashEnable) {
        mCameraAPI.setFlashEnable(flashEnable);
    }

    @Override
    public void handleAEPoint(float normilizedX, float normalizedY, int surfaceWidth, int surfaceHeight, boolean lockAfterSet) {
        mCameraAPI.setAEPoint(normilizedX, normalizedY, surfaceWidth, surfaceHeight, lockAfterSet);
    }

    @Override
    public void handleSetFpsMode(CameraFpsMode fpsMode) {
        mCameraAPI.setFpsMode(fpsMode);
    }

    @Override
    public void handleOpenCamera(Facing facing, int zoom, boolean enableFlash) {
        mCameraAPI.openCameraAndStartPreview(facing, zoom, enableFlash);
    }

    @Override
    public void handleRecordingStatus(boolean isRecording) {
        mCameraAPI.setRecordingStatus(isRecording);
    }
}
