/*
 * Runs the camera SDK: it starts a render thread on the preview surface and reaches the camera
 * thread through that render thread. While the SDK is started it drives rendering once per
 * Choreographer frame. The user's settings are kept in fields and forwarded to whichever thread is
 * running; a render thread started later has them replayed in startRenderThread. Camera, render
 * and recording events come back through the CameraListener and CameraRecordingListener methods
 * and are passed on to the CameraCallback if one is set. Call order matters: onCreate creates the
 * thread, onStart/onStop start and stop frames, and releaseSurface/release end the thread.
 */
package com.fenriro.android.sdk.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Size;
import android.view.Choreographer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenriro.sdk.core.AREffectPlayerProvider;
import com.fenriro.sdk.core.EditorEffectPlayer;
import com.fenriro.sdk.core.EffectConfigParser;
import com.fenriro.sdk.core.HardwareClass;
import com.fenriro.sdk.core.OnEffectActivatedListener;
import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.params.FullImageDataParams;
import com.fenriro.sdk.core.params.PixelFormatType;
import com.fenriro.sdk.core.params.ProcessImageParams;
import com.fenriro.sdk.core.params.TextOnMaskInfo;
import com.fenriro.sdk.core.pip.PictureInPictureProvider;
import com.fenriro.sdk.core.pip.PictureInPictureSourceParams;
import com.fenriro.sdk.core.pip.params.PiPParamsComposition;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * The camera SDK: runs the render thread (which owns the camera thread) on the preview surface, drives it frame
 * by frame while started, forwards the user's requests to the two threads and reports their events to the
 * {@link CameraCallback} on the thread that created the surface.
 */
public class FenriroCameraSdkManager implements CameraSdkManager, CameraListener, CameraRecordingListener,
        SurfaceHolder.Callback, Choreographer.FrameCallback {

    private static final String TAG = "FenriroCameraSdk";
    /**
     * Appended to the record id to form the name of the output file in startVideoRecording.
     */
    private static final String VIDEO_EXTENSION = ".mp4";
    /**
     * Used as the preview size until setPreferredSize changes it; it is read only when a render
     * thread is created.
     */
    private static final Size DEFAULT_SIZE = new Size(720, 1280);
    /**
     * The LUT and beauty intensities that resetCameraEffects applies; they are also the starting
     * values.
     */
    private static final float DEFAULT_LUT_INTENSITY = 1.0f;
    private static final float DEFAULT_BEAUTY_INTENSITY = 0.0f;

    /**
     * Holds the application context, so an Activity passed to createInstance is not kept by the
     * manager.
     */
    private final Context mContext;
    private final AREffectPlayerProvider mEffectPlayerProvider;
    private final PictureInPictureProvider mPipProvider;
    private final EffectConfigParser mEffectConfigParser = new EffectConfigParser();

    @Nullable
    private CameraCallback mCallback;
    @Nullable
    private FrameSenderListener mFrameSenderListener;
    @Nullable
    private SurfaceView mSurfaceView;
    @Nullable
    private RenderThread mRenderThread;
    @Nullable
    private RenderHandler mRenderHandler;

    /**
     * Like mPreferredSize and mFrameSenderListener, this is read only in startRenderThread, so
     * changing it takes effect at the next render thread start.
     */
    private HardwareClass mHardwareClass = HardwareClass.PERF_C3_MEDIUM;
    private CameraFpsMode mFpsMode = CameraFpsMode.getDefault();
    private Size mPreferredSize = DEFAULT_SIZE;
    /**
     * Facing, zoom and flash are sent with every sendOpenCamera, so a reopen restores the last
     * values set.
     */
    private Facing mFacing = Facing.BACK;
    private int mZoom;
    private boolean mFlashEnabled;
    /**
     * Until this is true, openCamera sends nothing, including the open made on render thread
     * start.
     */
    private boolean mAllowCameraOpen;
    /**
     * True between onStart and onStop; it stops the frame loop in doFrame and decides whether a
     * new render thread opens the camera.
     */
    private boolean mStarted;
    private boolean mSendFrames;
    private boolean mDrawTextureFrame;

    /**
     * Starts as EMPTY rather than null, so setPipVolume and the replay in startRenderThread always
     * have an object to use.
     */
    private PictureInPictureSourceParams mPipParams = PictureInPictureSourceParams.EMPTY;
    @Nullable
    private PiPParamsComposition mPipComposition;

    /**
     * The current intensities; the stored pair below holds the values saved by resetCameraEffects
     * for restoreCameraEffectsValues.
     */
    private float mLutIntensity = DEFAULT_LUT_INTENSITY;
    private float mBeautyIntensity = DEFAULT_BEAUTY_INTENSITY;
    private float mStoredLutIntensity = DEFAULT_LUT_INTENSITY;
    private float mStoredBeautyIntensity = DEFAULT_BEAUTY_INTENSITY;
    @Nullable
    private String mLutName;

    /**
     * Set by processCameraPhoto and kept afterwards; onHighResPhoto needs both to be non-null
     * before it forwards a frame.
     */
    @Nullable
    private PixelFormatType mPhotoFormat;
    @Nullable
    private ProcessImageParams mPhotoParams;

    private FenriroCameraSdkManager(Context context, AREffectPlayerProvider effectPlayerProvider,
                                    PictureInPictureProvider pipProvider) {
        // The caller's context is reduced to the application context before it is stored.
        mContext = context.getApplicationContext();
        mEffectPlayerProvider = effectPlayerProvider;
        mPipProvider = pipProvider;
    }

    public static FenriroCameraSdkManager createInstance(Context context, AREffectPlayerProvider effectPlayerProvider,
                                                         PictureInPictureProvider pipProvider) {
        return new FenriroCameraSdkManager(context, effectPlayerProvider, pipProvider);
    }

    @Override
    public void setCallback(CameraCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setSendFrames(boolean shouldSend) {
        // Stored before it is forwarded, so a render thread created later receives the same value.
        mSendFrames = shouldSend;
        if (mRenderHandler != null) {
            mRenderHandler.sendShouldSendFrame(shouldSend);
        }
    }

    /**
     * The render thread starts once the view's surface exists and stops when it is destroyed.
     */
    @Override
    public void onCreate(SurfaceView surfaceView) {
        // If the surface is already valid, surfaceCreated is called here so the render thread
        // starts now. startRenderThread returns early when a thread exists, so a later holder
        // callback does not start a second one.
        mSurfaceView = surfaceView;
        final SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        final Surface surface = holder.getSurface();
        if (surface != null && surface.isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    public void onCreate(Surface surface) {
        // A bare Surface has no holder callbacks, so this render thread is stopped only by
        // releaseSurface or release, not by surface loss.
        startRenderThread(surface);
    }

    @Override
    public void onStart() {
        // Set before the frame callback is posted, because doFrame returns without re-posting
        // while this is false.
        mStarted = true;
        if (mRenderHandler != null) {
            mRenderHandler.sendResumeDoFrame();
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void onStop() {
        mStarted = false;
        // Removing the callback and clearing mStarted together end the doFrame loop; pausing the
        // camera closes the open device.
        Choreographer.getInstance().removeFrameCallback(this);
        if (mRenderHandler != null) {
            mRenderHandler.sendStopDoFrame();
        }
        final CameraMsgSender camera = getCameraSender();
        if (camera != null) {
            camera.sendPause();
        }
    }

    @Override
    public void release() {
        // Stops frames first, then joins the render thread in releaseSurface, and drops the
        // callback last, so events queued until then can still be delivered.
        onStop();
        releaseSurface();
        mCallback = null;
    }

    @Override
    public void releaseSurface() {
        // The holder callback is removed so a later surfaceDestroyed does not reach this manager;
        // stopRenderThread is harmless when no thread runs.
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(this);
            mSurfaceView = null;
        }
        stopRenderThread();
    }

    @Override
    public void restoreCameraEffectsValues() {
        applyLUTIntensity(mStoredLutIntensity);
        applyBeautyIntensity(mStoredBeautyIntensity);
    }

    @Override
    public EditorEffectPlayer getEffectPlayer() {
        // The provider is asked again on each call; every beauty, blur, effect and text request
        // goes through this.
        return mEffectPlayerProvider.provideCameraEffectPlayer();
    }

    @Override
    public void setAllowCameraOpen(boolean allowCameraOpen) {
        mAllowCameraOpen = allowCameraOpen;
    }

    @Override
    public void setHardwareClass(HardwareClass hardwareClass) {
        mHardwareClass = hardwareClass;
    }

    @Override
    public void shouldDrawTextureFrame(boolean shouldDrawTextureFrame) {
        mDrawTextureFrame = shouldDrawTextureFrame;
        if (mRenderHandler != null) {
            mRenderHandler.sendShouldDrawTextureFrame(shouldDrawTextureFrame);
        }
    }

    @Override
    public void setPreferredSize(Size previewSize) {
        mPreferredSize = previewSize;
    }

    @Override
    public void setCameraFacing(Facing facing) {
        // The facing is always stored. The camera is reopened only when the facing actually
        // changed, the SDK is started and a camera thread exists; otherwise the next openCamera
        // uses the stored facing. For example, with BACK open, setCameraFacing(FRONT) sends
        // sendPause and then sendOpenCamera(FRONT, mZoom, mFlashEnabled), provided opening is
        // allowed.
        final boolean changed = mFacing != facing;
        mFacing = facing;
        final CameraMsgSender camera = getCameraSender();
        if (changed && mStarted && camera != null) {
            // The open device is closed first: the camera opens another one only when none is open.
            camera.sendPause();
            openCamera();
        }
    }

    @Override
    public void applyCameraZoom(int value) {
        // Stored so the next open uses it as well as the current camera.
        mZoom = value;
        final CameraMsgSender camera = getCameraSender();
        if (camera != null) {
            camera.sendChangeZoom(value);
        }
    }

    @Override
    public void onFlashChange(boolean isEnable) {
        mFlashEnabled = isEnable;
        final CameraMsgSender camera = getCameraSender();
        if (camera != null) {
            camera.sendFlashChange(isEnable);
        }
    }

    @Override
    public void takeScreenshot() {
        if (mRenderHandler != null) {
            mRenderHandler.sendCaptureFrame();
        }
    }

    /**
     * Asks the camera for a full-resolution frame; it is processed by the effect player when it arrives
     * ({@link #onHighResPhoto}) and reported through {@link CameraCallback#onProcessCameraPhoto}.
     */
    @Override
    public void processCameraPhoto(PixelFormatType type, ProcessImageParams params) {
        // These replace any earlier values, and every later high-resolution frame is processed
        // with them.
        mPhotoFormat = type;
        mPhotoParams = params;
        final CameraMsgSender camera = getCameraSender();
        if (camera != null) {
            camera.sendRequestHighResPhoto();
        }
    }

    @Override
    public void openCamera() {
        final CameraMsgSender camera = getCameraSender();
        // Nothing is queued when this is refused; startRenderThread calls this again if the SDK is
        // started.
        if (mAllowCameraOpen && camera != null) {
            camera.sendOpenCamera(mFacing, mZoom, mFlashEnabled);
        }
    }

    @Override
    public void applyEffect(String filterName, OnEffectActivatedListener listener) {
        getEffectPlayer().loadEffectAsync(filterName, listener);
    }

    @Override
    public void unloadEffect() {
        getEffectPlayer().unloadEffectAsync();
    }

    @Override
    public void applyLUT(String filterName) {
        // The name is kept so that a new render thread has the LUT applied again.
        mLutName = filterName;
        if (mRenderHandler != null) {
            mRenderHandler.sendApplyLUT(filterName);
        }
    }

    @Override
    public void applyLUTIntensity(float intensity) {
        mLutIntensity = intensity;
        if (mRenderHandler != null) {
            mRenderHandler.sendApplyLUTIntensity(intensity);
        }
    }

    @Override
    public void applyBeautyIntensity(float intensity) {
        // Goes to the effect player directly, not through the render thread, and is not replayed
        // in startRenderThread.
        mBeautyIntensity = intensity;
        getEffectPlayer().setIntensity(intensity);
    }

    /**
     * Keeps the current intensities for {@link #restoreCameraEffectsValues()} and sets the defaults.
     */
    @Override
    public void resetCameraEffects() {
        // For example, with LUT 0.4 and beauty 0.7 the stored pair becomes 0.4/0.7 and the current
        // values become 1.0/0.0; restoreCameraEffectsValues then applies 0.4/0.7. A second reset
        // before a restore stores 1.0/0.0 instead.
        mStoredLutIntensity = mLutIntensity;
        mStoredBeautyIntensity = mBeautyIntensity;
        applyLUTIntensity(DEFAULT_LUT_INTENSITY);
        applyBeautyIntensity(DEFAULT_BEAUTY_INTENSITY);
    }

    @Override
    public void enableBlur() {
        getEffectPlayer().enableBlur();
    }

    @Override
    public void startVideoRecording(File fileLocation, String recordId, CaptureMicParams micParams, float speed,
                                    boolean withAudio) {
        // Without a render thread, the request is dropped and no callback reports it.
        if (mRenderHandler == null) {
            return;
        }
        // For a directory d and record id r, the output is d/r.mp4.
        final File file = new File(fileLocation, recordId + VIDEO_EXTENSION);
        mRenderHandler.sendStartRecording(file.getPath(), micParams, speed, withAudio);
    }

    @Override
    public void stopVideoRecording() {
        if (mRenderHandler != null) {
            mRenderHandler.sendStopRecording();
        }
    }

    @Override
    public boolean supportsTextOnMask(Uri url) {
        // Text can be applied only when the effect config at the URI defines a text area;
        // applyTextOnMask looks it up again and does nothing when it is missing.
        return mEffectConfigParser.getEffectTextArea(url) != null;
    }

    @Override
    public void applyTextOnMask(Uri url, String text, int index) {
        final String area = mEffectConfigParser.getEffectTextArea(url);
        if (area != null) {
            getEffectPlayer().setTextOnMask(new TextOnMaskInfo(area, text, index));
        }
    }

    @Override
    public void setFrameSenderListener(FrameSenderListener listener) {
        mFrameSenderListener = listener;
    }

    @Override
    public boolean canApplyFarEffects() {
        return mEffectPlayerProvider.canApplyEffects();
    }

    @Override
    public void setPipVideoSource(PictureInPictureSourceParams pictureInPictureSourceParams) {
        // Kept for replay; a new render thread always receives the last source set.
        mPipParams = pictureInPictureSourceParams;
        if (mRenderHandler != null) {
            mRenderHandler.sendPipVideoSource(pictureInPictureSourceParams);
        }
    }

    @Override
    public void setPiPComposition(PiPParamsComposition pipParamsComposition) {
        mPipComposition = pipParamsComposition;
        if (mRenderHandler != null) {
            mRenderHandler.sendPiPComposition(pipParamsComposition);
        }
    }

    @Override
    public void setPipVolume(float volume) {
        // The volume is also written into the stored params, so a render thread created later gets
        // it through sendPipVideoSource.
        mPipParams.setPlaybackVolume(volume);
        if (mRenderHandler != null) {
            mRenderHandler.sendPipVolume(volume);
        }
    }

    @Override
    public void notifyVideoLengthChanged(long duration) {
        if (mRenderHandler != null) {
            mRenderHandler.notifyVideoLengthChanged(duration);
        }
    }

    @Override
    public void applyAEPoint(float normilizedX, float normalizedY, int surfaceWidth, int surfaceHeight,
                             boolean lockAfterSet) {
        // The point is not stored, so it is lost if the camera thread does not exist yet.
        final CameraMsgSender camera = getCameraSender();
        if (camera != null) {
            camera.sendApplyAEPoint(normilizedX, normalizedY, surfaceWidth, surfaceHeight, lockAfterSet);
        }
    }

    @Override
    public void setFpsMode(CameraFpsMode cameraFpsMode) {
        // Stored for the next render thread and also sent to the current camera thread.
        mFpsMode = cameraFpsMode;
        final CameraMsgSender camera = getCameraSender();
        if (camera != null) {
            camera.sendSetFpsMode(cameraFpsMode);
        }
    }

    // The render thread and its surface

    private void startRenderThread(Surface surface) {
        // Only one render thread exists at a time; repeat calls change nothing.
        if (mRenderThread != null) {
            return;
        }
        final RenderThread thread = new RenderThread(mContext, surface, getEffectPlayer(), this, this,
                mPreferredSize, mHardwareClass, mFrameSenderListener, mFpsMode, mPipProvider);
        mRenderHandler = thread.startAndGetHandler();
        // mRenderThread is set before openCamera, because getCameraSender reads it.
        // sendSurfaceCreated is queued first, so the render thread has its surface before the
        // replayed settings reach it.
        mRenderThread = thread;
        mRenderHandler.sendSurfaceCreated();
        mRenderHandler.sendShouldDrawTextureFrame(mDrawTextureFrame);
        mRenderHandler.sendShouldSendFrame(mSendFrames);
        mRenderHandler.sendPipVideoSource(mPipParams);
        if (mPipComposition != null) {
            mRenderHandler.sendPiPComposition(mPipComposition);
        }
        if (mLutName != null) {
            mRenderHandler.sendApplyLUT(mLutName);
        }
        mRenderHandler.sendApplyLUTIntensity(mLutIntensity);
        // Covers a surface that appears after onStart: the camera is opened as soon as the thread
        // exists.
        if (mStarted) {
            openCamera();
        }
    }

    private void stopRenderThread() {
        final RenderThread thread = mRenderThread;
        final RenderHandler handler = mRenderHandler;
        // The fields are cleared before the messages are sent, so calls made meanwhile, or a
        // repeat stop, find no thread and return.
        mRenderThread = null;
        mRenderHandler = null;
        if (thread == null || handler == null) {
            return;
        }
        handler.sendSurfaceDestroyed();
        handler.sendShutdown();
        try {
            // Blocks the caller until the render thread ends, so the surface is not used after
            // this returns.
            thread.join();
        } catch (InterruptedException e) {
            // The interrupt flag is restored; the render thread may still be running at this
            // point.
            SdkLogger.INSTANCE.warning(TAG, "Interrupted while the render thread stops", e);
            Thread.currentThread().interrupt();
        }
    }

    @Nullable
    private CameraMsgSender getCameraSender() {
        // Null while no render thread exists; every caller checks for null before sending.
        return mRenderThread == null ? null : mRenderThread.getCameraHandler();
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // A callback already dispatched after onStop returns here without re-posting, which ends
        // the loop.
        if (!mStarted) {
            return;
        }
        if (mRenderHandler != null) {
            // The vsync time is passed to the render thread, and one frame is requested per
            // Choreographer frame.
            mRenderHandler.sendDoFrame(frameTimeNanos);
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        startRenderThread(holder.getSurface());
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        if (mRenderHandler != null) {
            // Passes the new surface size on to the render thread.
            mRenderHandler.sendSurfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Joins the render thread before returning.
        stopRenderThread();
    }

    // Events of the camera thread

    @Override
    public void onFirstFrameAcquired() {
        // Each camera event is forwarded only while a callback is set; after release they are
        // dropped.
        if (mCallback != null) {
            mCallback.onFirstFrameAcquired();
        }
    }

    @Override
    public void onRecordingChanged(boolean result) {
        if (mCallback != null) {
            mCallback.onVideoRecordingChanged(result);
        }
    }

    @Override
    public void onImageAvailable() {
    }

    @Override
    public void onPictureTaken(Bitmap bitmap) {
        if (mCallback != null) {
            mCallback.onPictureTaken(bitmap);
        }
    }

    @Override
    public void onCameraError(Throwable throwable) {
        if (mCallback != null) {
            mCallback.onCameraError(throwable);
        }
    }

    @Override
    public void onCameraOpenError(String msg) {
        if (mCallback != null) {
            mCallback.onCameraOpenError(msg);
        }
    }

    @Override
    public void onCamFpsUpdate(int camPreviewFpsRate) {
        if (mCallback != null) {
            mCallback.onCameraFPSChanged(camPreviewFpsRate);
        }
    }

    @Override
    public void onCameraStatus(boolean started) {
        if (mCallback != null) {
            mCallback.onCameraStatus(started);
        }
    }

    @Override
    public void onOriginalPhotoReady(ByteBuffer originalPhotoBytes) {
    }

    @Override
    public void onHighResPhoto(FullImageDataParams processedPhoto) {
        // The full-resolution frame goes to the render thread with the last format and params; it
        // is dropped if processCameraPhoto was never called or no render thread exists. The result
        // returns through onPhotoProcessed.
        if (mRenderHandler != null && mPhotoFormat != null && mPhotoParams != null) {
            mRenderHandler.sendProcessPhoto(processedPhoto, mPhotoFormat, mPhotoParams);
        }
    }

    @Override
    public void onExposureChanged(int ev, int evOffMode) {
        if (mCallback != null) {
            // The ev value and its mode are delivered as onCaptureInfo.
            mCallback.onCaptureInfo(ev, evOffMode);
        }
    }

    @Override
    public void onDebugInfoAvailable(String debugInfo) {
        if (mCallback != null) {
            mCallback.onDebugMessageInfoAvailable(debugInfo);
        }
    }

    // Events of the recording

    /**
     * A stop before the first frame reached the encoder ends the recording with nothing recorded.
     */
    @Override
    public void onNoRecording() {
        if (mCallback != null) {
            mCallback.onVideoRecordingFinished(new RecordedVideoInfo(new File(""), null, 0L, false));
        }
    }

    @Override
    public void onRecordingProgress(int progress) {
        if (mCallback != null) {
            mCallback.onVideoRecordingInProgress(progress);
        }
    }

    @Override
    public void onRecordingError(Exception throwable) {
        // Recording failures reach the user through the same onCameraError as camera failures.
        if (mCallback != null) {
            mCallback.onCameraError(throwable);
        }
    }

    @Override
    public void onRecordingCompleted(RecordedVideoInfo params) {
        if (mCallback != null) {
            mCallback.onVideoRecordingFinished(params);
        }
    }

    @Override
    public void onPhotoProcessed(ByteBuffer photo, int width, int height) {
        if (mCallback != null) {
            mCallback.onProcessCameraPhoto(photo, width, height);
        }
    }

    @Override
    public void onPhotoReady(String photoPath) {
        // The file is decoded before the callback is checked, on the calling thread; if decoding
        // returns null, nothing is reported.
        final Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        if (mCallback != null && bitmap != null) {
            mCallback.onPictureTaken(bitmap);
        }
    }

    @Override
    public void onDrawFPSChanged(int value) {
        if (mCallback != null) {
            mCallback.onDrawFPSChanged(value);
        }
    }

    @Override
    public void onTextureFrame(int textureID, int width, int height, long timestamp, float[] mtx) {
        // A new Size is built for each frame, and the matrix is passed on as received.
        if (mCallback != null) {
            mCallback.onTextureFrameRendered(textureID, new Size(width, height), timestamp, mtx);
        }
    }
}
