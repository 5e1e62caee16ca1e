/*
 * Runs a dedicated GL render loop in which each doFrame call has the effect player draw into an
 * offscreen framebuffer, runs a LUT pass into a second framebuffer, composes picture-in-picture
 * into a result framebuffer, and then presents that result. The result goes to the screen and,
 * depending on flags, to the video encoder, photo capture, bitmap capture, a SurfaceTexture-backed
 * texture and I420 frame listeners. preRunInit builds the EGL context, framebuffers, the
 * CameraThread and the composer sources; surfaceCreated must run before doFrame because it creates
 * the window surface doFrame draws to. Recording moves from NO_RECORDING to RECORD_PENDING in
 * startRecording, gets its bundle back from a separate RecordStartThread in handleRecordBundle,
 * and becomes RECORD_IN_PROGRESS after the first encoded frame.
 */
package com.fenriro.android.sdk.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLES31Ext;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Size;
import android.view.Surface;

import com.fenriro.sdk.core.EditorEffectPlayer;
import com.fenriro.sdk.core.HardwareClass;
import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.GlViewport;
import com.fenriro.sdk.core.gl.OffscreenSurface;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.gl.WindowSurface;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB;
import com.fenriro.sdk.core.gl.draw.GLDrawerLUTOrDefault;
import com.fenriro.sdk.core.lut.LutUtils;
import com.fenriro.sdk.core.params.CameraOrientation;
import com.fenriro.sdk.core.params.FullImageDataParams;
import com.fenriro.sdk.core.params.PixelFormatType;
import com.fenriro.sdk.core.params.ProcessImageParams;
import com.fenriro.sdk.core.pip.PictureInPictureProvider;
import com.fenriro.sdk.core.pip.PictureInPictureSource;
import com.fenriro.sdk.core.pip.PictureInPictureSourceParams;
import com.fenriro.sdk.core.pip.params.PiPParamsComposition;
import com.fenriro.sdk.core.threads.BaseWorkThread;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Render thread: draws frames through the effect player and passes them on to the screen,
 * the encoder, photo capture and frame listeners.
 *
 * To pause or resume method doFrame() use method stopDoFrame() and resumeDoFrame() (these methods must be called through the Handler).
 */
class RenderThread extends BaseWorkThread<RenderHandler> {

    /**
     * Used both as the thread name passed to the base class and as the log tag.
     */
    static final String TAG = "RenderThread";

    /**
     * Not used by the renderer itself; it is only forwarded to the CameraThread.
     */
    private final CameraFpsMode mCameraFpsMode;

    /**
     * Set by takePhoto and cleared in drawToPhoto, but only once both a photo buffer and a photo
     * handler exist.
     */
    private boolean mShouldTakePhoto;
    /**
     * One-shot request flag: doFrame clears it right after the result framebuffer has been read.
     */
    private boolean mCaptureFrame;
    /**
     * Gates the whole of doFrame; an early return still closes the trace section through the
     * finally block.
     */
    private boolean mShouldDoFrame = true;

    /**
     * One EGL context shared by the camera thread, photo thread, record bundle and PiP video
     * source.
     */
    private EglCore mEglCore;
    private WindowSurface mWindowSurface;
    /**
     * Renders into mSurfaceTexture so that each drawn frame becomes available as the external
     * texture mOutTexture.
     */
    private WindowSurface mTextureWidowSurface;
    private SurfaceTexture mSurfaceTexture;

    /**
     * postRunClear joins this thread before releasing GL, so the camera stops using the shared
     * context first.
     */
    private CameraThread mCamera;

    private final Context context;
    private final Surface mSurface;
    private final EditorEffectPlayer mCameraEffectPlayer;
    private final Size mPreferredRenderSize;
    private final HardwareClass mHardwareClass;
    private final CameraRecordingListenerHandler mRecordingListenerHandler;
    private final FrameSenderListener mFrameSenderListener;
    private final CameraListener mCameraListener;
    private final CameraListenerHandler mCameraListenerHandler;
    private final RecordStartHandler mRecordStartHandler;
    private final PictureInPictureProvider mPipProvider;

    /**
     * Owns the PiP composition: it draws into the result framebuffer and supplies the audio
     * sources used for recording.
     */
    private final RenderComposer mRenderComposer;

    /**
     * Window size that's sent by SurfaceHolder callbacks.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    /**
     * External texture name backing mSurfaceTexture; it is deleted in releaseGl.
     */
    private int mOutTexture;

    /**
     * Starts at 720x1280 and is recomputed in surfaceChanged to fit the fixed render size into the
     * window.
     */
    private final GlViewport mViewport = new GlViewport(720, 1280);

    /**
     * Three passes at the preferred render size: EP holds the effect output, Camera holds the LUT
     * output and acts as the camera PiP source, and Result holds the composed frame that every
     * consumer reads.
     */
    private RenderBuffer mFrameBufferResult;
    private RenderBuffer mFrameBufferEP;
    private RenderBuffer mFrameBufferCamera;
    /**
     * Only acts as a pending-photo marker; drawToPhoto renders into a fresh buffer instead.
     */
    private RenderBuffer mPhotoBuffer;
    private PhotoHandler mPhotoHandler;
    private GLDrawTextureRGB mTextureDrawer;

    private PictureInPictureSource mPipVideoSource;

    private enum RecordStatus {
        NO_RECORDING,
        RECORD_PENDING,
        RECORD_IN_PROGRESS,
    }

    /**
     * Every transition happens in startRecording, stopRecording, drawToEncoder and
     * handleRecordBundle.
     */
    private RecordStatus mRecordStatus = RecordStatus.NO_RECORDING;
    private RecordBundle mRecordBundle;
    private CameraHandler mCameraHandler;

    /**
     * Second-of-minute bucket from the last frame; together with mFpsCount it forms the
     * once-per-second draw FPS report.
     */
    private int mPrevSecond;
    private int mFpsCount;

    private GLDrawerLUTOrDefault mLutDriver;
    private String mLutPath;
    /**
     * Cached so the value survives when the LUT driver is absent; it is applied only to the
     * preview LUT driver.
     */
    private float mLutIntensity = 1.0f;

    /**
     * Reciprocal of the recording speed, e.g. speed 2 gives 0.5, so texture-frame timestamps
     * advance at half the wall-clock rate.
     */
    private double mRecordSpeedK = 1.0d;

    /**
     * System.nanoTime taken when recording is prepared; it stays 0 until the first recording.
     */
    private long mRecordBaseFrame;

    public RenderThread(
            Context context,
            Surface surface,
            EditorEffectPlayer cameraEffectPlayer,
            CameraListener cameraListener,
            CameraRecordingListener cameraRecordingListener,
            Size preferredRenderSize,
            HardwareClass hardwareClass,
            FrameSenderListener frameSenderListener,
            CameraFpsMode cameraFpsMode,
            PictureInPictureProvider pipProvider
    ) {
        super(TAG);
        this.context = context;
        mCameraEffectPlayer = cameraEffectPlayer;
        mPreferredRenderSize = preferredRenderSize;
        mHardwareClass = hardwareClass;
        // Wraps the recording listener so that callbacks go through a handler rather than being
        // called directly from this thread.
        mRecordingListenerHandler = new CameraRecordingListenerHandler(cameraRecordingListener);
        mFrameSenderListener = frameSenderListener;
        mCameraFpsMode = cameraFpsMode;

        mSurface = surface;

        mCameraListener = cameraListener;
        mCameraListenerHandler = new CameraListenerHandler(mCameraListener);

        // The bundle-preparation thread is started at construction, so it is ready before the
        // render loop runs and stays off this thread.
        mRecordStartHandler = new RecordStartThread().startAndGetHandler();

        mPipProvider = pipProvider;

        mRenderComposer = new RenderComposer(preferredRenderSize);
    }

    @Override
    protected RenderHandler constructHandler() {
        return new RenderHandler(this);
    }

    /**
     * Volatile because these are toggled from outside the render thread and read in each doFrame.
     */
    private volatile boolean shouldDrawTextureFrame = false;
    private volatile boolean shouldSendFrames = false;

    void setShouldDrawFrame(boolean should) {
        shouldDrawTextureFrame = should;
    }

    void setShouldSendFrames(boolean should) {
        shouldSendFrames = should;
    }

    @Override
    protected void preRunInit() {
        // raise priority of the render thread
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);

        mEglCore = new EglCore(null, 3);
        // A 1x1 surface exists only so a context is current before any window surface is
        // available; it is not stored.
        OffscreenSurface mOffscreenSurface = new OffscreenSurface(mEglCore, 1, 1);

        // create textures in a current offscreen context
        mOffscreenSurface.makeCurrent();

        // The camera thread receives mHandler so it can post work back to this render thread.
        mCamera = new CameraThread(
                mEglCore,
                mCameraListenerHandler,
                mHandler,
                context,
                mCameraEffectPlayer,
                mPreferredRenderSize,
                mHardwareClass,
                mFrameSenderListener,
                mCameraFpsMode);

        // Frame buffers do not require an opened surface
        mFrameBufferResult = RenderBuffer.prepareFrameBuffer(mPreferredRenderSize);
        mFrameBufferEP = RenderBuffer.prepareFrameBuffer(mPreferredRenderSize);
        mFrameBufferCamera = RenderBuffer.prepareFrameBuffer(mPreferredRenderSize);

        mTextureDrawer = new GLDrawTextureRGB(false);
        mLutDriver = new GLDrawerLUTOrDefault();

        // The camera thread is started only after the framebuffers exist, since the camera PiP
        // source reads mFrameBufferCamera.
        mCameraHandler = mCamera.startAndGetHandler();

        // The camera PiP source reads the LUT pass output, so the composition receives
        // colour-graded camera frames.
        final PictureInPictureSource cameraSource = new CameraPiPSource(mFrameBufferCamera.getTextureId(),
                mPreferredRenderSize);
        mPipVideoSource = mPipProvider.providePictureInPictureVideoSource(context, mEglCore);

        // Sources must be set before init, which prepares the composer against them.
        mRenderComposer.setupSources(cameraSource, mPipVideoSource);
        mRenderComposer.init();
    }

    @Override
    protected void postRunClear() {
        try {
            // Waiting for end of CameraThread
            mCamera.join();
        } catch (InterruptedException e) {
            throw new RuntimeException("join was interrupted", e);
        }

        try {
            releaseGl();
            mEglCore.release();
        } catch (Exception e) {
            SdkLogger.INSTANCE.warning(TAG , "Cannot release GL", e);
        }
    }

    @Override
    public void shutdown() {
        CountDownLatch cameraShutDownLatch = new CountDownLatch(1);
        SdkLogger.INSTANCE.debug(TAG , "Shutdown");
        CameraMsgSender cameraMsgSender = getCameraHandler();
        if (cameraMsgSender != null) {
            cameraMsgSender.sendReleaseCamera();
            cameraMsgSender.sendShutDown(cameraShutDownLatch::countDown);
        }
        try {
            cameraShutDownLatch.await();
        } catch (InterruptedException e) {
            SdkLogger.INSTANCE.warning(TAG , "Cannot shutdown render", e);
        }
        mRecordStartHandler.sendThreadShutdown();

        RenderHandler handler = getHandler();
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }

        if (mPhotoHandler != null) {
            mPhotoHandler.sendShutDown();
        }
        mPhotoHandler = null;

        if (mPhotoBuffer != null) {
            mPhotoBuffer.release();
        }
        mPhotoBuffer = null;

        mFrameBufferCamera.release();
        mFrameBufferResult.release();
        mFrameBufferEP.release();

        super.shutdown();
    }

    /**
     * Returns a reference to the camera thread's [CameraHandler].
     */
    CameraMsgSender getCameraHandler() {
        return mCameraHandler;
    }

    /**
     * Must precede doFrame, which uses mWindowSurface without a null check.
     */
    void surfaceCreated() {
        SdkLogger.INSTANCE.debug(TAG , "surfaceCreated");
        prepareGl(mSurface);
    }


    /**
     * Creates the window surface for the given surface, sets up GL state and the
     * external texture surface used for texture frames.
     */
    private void prepareGl(Surface surface) {
        SdkLogger.INSTANCE.debug(TAG , "prepareGl = " + surface);

        mWindowSurface = new WindowSurface(mEglCore, surface, false);
        mWindowSurface.makeCurrent();

        // Culling is off and the depth test passes on equal depth, so full-screen quads drawn
        // repeatedly at the same depth are not discarded.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);

        BnBGLUtils.checkGlError("prepareGl");

        // Zero sizes are given here; real sizes arrive in surfaceChanged.
        mCameraEffectPlayer.surfaceCreated(0, 0);

        mOutTexture = BnBGLUtils.createExternalTextureObject();

        mSurfaceTexture = new SurfaceTexture(mOutTexture);

        // The SurfaceTexture buffer matches the render size, so texture frames have the same
        // dimensions as the framebuffers.
        mSurfaceTexture.setDefaultBufferSize(mPreferredRenderSize.getWidth(), mPreferredRenderSize.getHeight());
        // The listener does nothing; frames are latched explicitly by updateTexImage in
        // drawDefaultFrameOnSurface.
        mSurfaceTexture.setOnFrameAvailableListener(surfaceTexture -> {
        }, getHandler());

        mTextureWidowSurface = new WindowSurface(mEglCore, mSurfaceTexture);
    }

    void surfaceChanged(int width, int height) {
        // The effect player always gets the fixed render size, because it draws into fixed-size
        // framebuffers; the window size only shapes mViewport.
        mCameraEffectPlayer.surfaceChanged(mPreferredRenderSize.getWidth(), mPreferredRenderSize.getHeight());

        mSurfaceWidth = width;
        mSurfaceHeight = height;
        GlViewport.setViewportHeightAlign(
                mViewport,
                width,
                height,
                mPreferredRenderSize.getWidth(),
                mPreferredRenderSize.getHeight()
        );
    }

    /**
     * Stops the composer and the effect player surface but keeps the window surface, which
     * releaseGl frees later.
     */
    void surfaceDestroyed() {
        SdkLogger.INSTANCE.debug(TAG , "surfaceDestroyed");
        mRenderComposer.stop();
        mCameraEffectPlayer.surfaceDestroyed();
    }

    /**
     * Releases most of the GL resources we currently hold.
     *
     * Does not release EglCore.
     */
    private void releaseGl() {
        SdkLogger.INSTANCE.debug(TAG , "releaseGL");

        mRenderComposer.release();

        // Nulled after release so a repeat call skips it.
        if (mFrameBufferResult != null) {
            mFrameBufferResult.release();
            mFrameBufferResult = null;
        }

        if (mWindowSurface != null) {
            mWindowSurface.release();
            mWindowSurface = null;
        }

        // Deletes the external texture behind mSurfaceTexture; it runs even if prepareGl never
        // ran, in which case the name is 0.
        int[] textures = new int[] { mOutTexture };
        GLES20.glDeleteTextures(1, textures, 0);

        // Unbinds the context so mEglCore.release in postRunClear runs with nothing current.
        mEglCore.makeNothingCurrent();
    }

    void doFrame(long timeStampNanos) {
        Trace.beginSection("RenderThreadIteration");
        try {

            if (!mShouldDoFrame) return;

            // Elapsed seconds mod 60. At 12.98 s this is 12 and at 13.01 s it is 13, so the change
            // sends the frame count from second 12 and restarts counting. Frames returned early by
            // mShouldDoFrame are not counted.
            int second = (int) (SystemClock.elapsedRealtimeNanos()
                    / TimeUnit.SECONDS.toNanos(1) % 60);
            if (second != mPrevSecond){
                mRecordingListenerHandler.sendDrawFPS(mFpsCount);
                mPrevSecond = second;
                mFpsCount = 0;
            }
            mFpsCount++;

            // Every framebuffer draw below happens in this context, so it must be current before
            // any bind.
            mWindowSurface.makeCurrent();

            // ******* DRAW FRAME ON OFFSCREEN SURFACE
            BnBGLUtils.bindFrameBuffer(mPreferredRenderSize, mFrameBufferEP);

            // EP draw returns a timestamp from current frame,
            // -1 is returned when there is no frame
            long frameTs = mCameraEffectPlayer.draw();
            // With no new frame, nothing is composed, presented or sent, and the screen keeps its
            // previous buffer.
            if (frameTs != -1) {
                BnBGLUtils.bindFrameBuffer(mPreferredRenderSize, mFrameBufferCamera);
                // LUT pass: reads the effect output texture and writes the camera buffer, which
                // the composition uses as its camera source.
                mLutDriver.draw(true, mFrameBufferEP.getTextureId());

                BnBGLUtils.bindFrameBuffer(mPreferredRenderSize, mFrameBufferResult);

                // Here, input video frame from camera or player can be replaced by PiP composition output
                // in such way that the output of the PiP composition should be accepted by all
                // after-processing handlers(SendFrameToEncoder, drawToTexture, etc)
                mRenderComposer.composeDraw(timeStampNanos);

                // Screen pass uses mViewport, so the fixed-size result is fitted into the window
                // as computed in surfaceChanged.
                BnBGLUtils.bindScreenFrameBuffer(mViewport);
                mTextureDrawer.draw(false, mFrameBufferResult.getTextureId());

                mWindowSurface.swapBuffers();

                // Consumers run after the screen swap and all read mFrameBufferResult or re-blit
                // from the effect player.
                if (mRecordBundle != null) {
                    drawToEncoder(mRecordBundle, frameTs);
                }
                if (mShouldTakePhoto) {
                    drawToPhoto();
                }
                if (mCaptureFrame) {
                    captureFrameInternal();
                    mCaptureFrame = false;
                }
                if (shouldDrawTextureFrame) {
                    drawToTexture(timeStampNanos);
                }
                // Frames come from the effect player's readPixels, not from the composed result.
                // For 720x1280 the RGBA row stride is 2880 bytes, Y is 921600 bytes and U and V
                // are 230400 bytes each.
                if (mFrameSenderListener != null && shouldSendFrames) {
                    int w = mPreferredRenderSize.getWidth();
                    int h = mPreferredRenderSize.getHeight();
                    ByteBuffer buffer = mCameraEffectPlayer.readPixels(w, h);
                    if (buffer != null) {
                        ByteBuffer yBuffer = ByteBuffer.allocateDirect(w * h);
                        ByteBuffer uBuffer = ByteBuffer.allocateDirect(w * h / 4);
                        ByteBuffer vBuffer = ByteBuffer.allocateDirect(w * h / 4);

                        Camera2.setCameraRGBATo420(w, w * 4, h, buffer, yBuffer, uBuffer, vBuffer);

                        ByteBuffer yBufferRot = ByteBuffer.allocateDirect(w * h);
                        ByteBuffer uBufferRot = ByteBuffer.allocateDirect(w * h / 4);
                        ByteBuffer vBufferRot = ByteBuffer.allocateDirect(w * h / 4);

                        // Rotation swaps the sides, so the frame is sent with h as the Y stride
                        // and h/2 as the chroma strides, followed by h and w as its dimensions.
                        Camera2.rotate420(w, h, yBuffer, uBuffer, vBuffer, yBufferRot, uBufferRot, vBufferRot);

                        mFrameSenderListener.sendVideoFrameI420(
                                yBufferRot, h, uBufferRot, h / 2, vBufferRot, h / 2, h, w, null
                        );
                    }
                }
            }
        } finally {
            Trace.endSection();
        }
    }

    private void drawToTexture(long timeStampNanos) {
        if (mTextureWidowSurface != null) {
            // The texture surface uses mPreferredRenderSize, the size the SurfaceTexture buffer
            // was given in prepareGl, and the texture frame sent below reports the same size.
            drawDefaultFrameOnSurface(mTextureWidowSurface, mPreferredRenderSize.getWidth(),
                    mPreferredRenderSize.getHeight(), timeStampNanos);
        }
    }

    /**
     * Blits the effect output into the given surface, stamps a speed-scaled presentation time,
     * swaps, then latches that image into mOutTexture and forwards it with its transform matrix.
     */
    private void drawDefaultFrameOnSurface(WindowSurface surface, int w, int h, long timeStampNanos) {
        // The debug group brackets these calls in GL debugging tools and is popped at the end of
        // the method.
        GLES31Ext.glPushDebugGroupKHR(GLES31Ext.GL_DEBUG_SOURCE_APPLICATION_KHR, 1, -1, "createExtTextureTum");
        surface.makeCurrent();
        GLES20.glViewport(0, 0, w, h);
        mCameraEffectPlayer.captureBlit(w, h);

        // presentation time is scaled by the recording speed relative to the recording start
        long istime = (long) (mRecordSpeedK * (timeStampNanos - mRecordBaseFrame));
        surface.setPresentationTime(mRecordBaseFrame + istime);
        surface.swapBuffers();
        if (mSurfaceTexture != null) {
            // Latches the image just swapped into the surface, so getTimestamp and the matrix
            // describe this frame.
            mSurfaceTexture.updateTexImage();
            final float[] mtx = new float[16];
            mSurfaceTexture.getTransformMatrix(mtx);
            mRecordingListenerHandler.sendTextureFrame(
                    mOutTexture,
                    w,
                    h,
                    mSurfaceTexture.getTimestamp(),
                    mtx
            );
        }
        GLES31Ext.glPopDebugGroupKHR();
    }

    /**
     * Only starts from NO_RECORDING; the bundle is built asynchronously and installed by
     * handleRecordBundle.
     */
    void startRecording(
            String filename,
            CaptureMicParams recordAudio,
            float speed,
            boolean useHevcIfPossible
    ) {
        if (mRecordStatus != RecordStatus.NO_RECORDING){
            // already recording, or the previous recording is still stopping
            return;
        }

        // Set before the request goes out, so handleRecordBundle accepts the bundle, and a stop
        // arriving meanwhile can cancel it.
        mRecordStatus = RecordStatus.RECORD_PENDING;
        prepareRecordBundle(filename, recordAudio, speed, useHevcIfPossible);
        mCameraHandler.sendRecordStatus(true);
    }

    /**
     * Always notifies the listener and the camera thread, whatever the status.
     */
    void stopRecording() {
        mCameraListenerHandler.recordStarted(false);
        mCameraHandler.sendRecordStatus(false);

        if (mRecordStatus == RecordStatus.RECORD_IN_PROGRESS){
            stopEncoder();
        } else if (mRecordStatus == RecordStatus.RECORD_PENDING) {
            // if we are pending now (so, previous record was not started actually), done here
            onRecordingCompleted();
            mRecordingListenerHandler.sendNoRecording();
        }

        mRecordStatus = RecordStatus.NO_RECORDING;
    }


    private void prepareRecordBundle(
            String filename,
            CaptureMicParams captureMicParams,
            float speed,
            boolean useHevcIfPossible
    ) {
        try {
            SdkLogger.INSTANCE.debug(
                    TAG,
                    "startEncoder, " +
                            "filename = " + filename + ", " +
                            "recordAudio = " + captureMicParams + ", " +
                            "speed = " +
                            speed + ", " +
                            "useHevcIfPossible = " +
                            useHevcIfPossible
            );

            // Speed 0.5 gives K 2, so texture timestamps are stretched to twice the elapsed time.
            mRecordSpeedK = 1.0d / speed;
            mRecordBaseFrame = System.nanoTime();

            List<AudioEncodeSourceParams> audioEncodeParams = new ArrayList<>();

            if (captureMicParams.getShouldCaptureMic()) {
                audioEncodeParams.add(new AudioEncodeSourceParams.Mic(captureMicParams.getEnableEchoCanceler()));
            }

            // Two audio lists: composition sources such as PiP video audio, and the microphone
            // when requested.
            RecordBundle recordBundle = new RecordBundle(
                    filename,
                    speed,
                    mHandler,
                    mRecordingListenerHandler,
                    mPreferredRenderSize,
                    mRenderComposer.getAudioEncodeParams(),  // We will ask Composition about audio sources
                    audioEncodeParams,
                    useHevcIfPossible
            );

            // mRecordBundle is set later in handleRecordBundle, once the bundle is prepared
            mRecordStartHandler.sendPrepareRecord(recordBundle);

        } catch (Exception e) {
            // Errors go to the camera listener, and the status set by startRecording is left
            // unchanged.
            mCameraListenerHandler.sendCameraError(e);
        }
    }

    /**
     * Make flag that the frame should be captured later (after draw time).
     */
    void captureFrame() {
        mCaptureFrame = true;
    }

    /**
     * Reads pixels of the result framebuffer and sends them as a picture.
     */
    private void captureFrameInternal() {
        if (mFrameBufferResult != null){
            int width = mFrameBufferResult.getWidth();
            int height = mFrameBufferResult.getHeight();
            // Rebinds the result framebuffer because doFrame last bound the screen or another
            // surface.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
                    mFrameBufferResult.getFrameBufferId());
            // this case for saving frame from framebuffer.
            readAndSendFrameBuffer(width, height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    private void readAndSendFrameBuffer(int width, int height) {
        // read RGBA pixels of the bound framebuffer into a bitmap
        ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(rgba);
        mCameraListenerHandler.onPictureTaken(bmp);
    }

    /**
     * Only asks the bundle to stop; release happens in onRecordingCompleted.
     */
    private void stopEncoder() {
        if (null != mRecordBundle) {
            mRecordBundle.stopRecording();
        }
    }

    /**
     * Releases the bundle and stops the composer, so a later recording starts from a prepared
     * composition.
     */
    void onRecordingCompleted() {
        if (mRecordBundle != null){
            mRecordBundle.release();
        }
        mRecordBundle = null;

        mRenderComposer.stop();
    }

    private void drawToEncoder(RecordBundle recordBundle, long timeStampNanos) {

        // Frames are skipped until the composition reports it is ready, so status stays pending
        // until then.
        if (!mRenderComposer.isReadyToPlay())
            return;

        try {
            // A failure here is reported and ends the recording through stopRecording.
            recordBundle.frameAvailableSoon();
        } catch (IllegalStateException e) {
            if (mCameraListenerHandler != null) {
                mCameraListenerHandler.sendCameraError(e);
            }
            stopRecording();
            return;
        }
        // When the encoder surface is not ready, this frame is skipped without error.
        if (!recordBundle.setupSurface(mEglCore, timeStampNanos)) {
            return;
        }

        // Starts or continues composition playback, with PiP audio sent into the bundle at this
        // frame's time.
        mRenderComposer.play(recordBundle.getPiPAudioSender(), timeStampNanos);

        // The encoder uses the full render size with no letterboxing, unlike the screen pass.
        BnBGLUtils.bindScreenFrameBuffer(mPreferredRenderSize);

        mTextureDrawer.draw(false, mFrameBufferResult.getTextureId());

        long presentationTime = recordBundle.swapBuffers(timeStampNanos);
        // Progress is reported in milliseconds, converted from the nanosecond presentation time
        // returned by the bundle.
        mRecordingListenerHandler.sendRecordingProgress(CoreTimeUtils.nano2milli(presentationTime));

        // The first encoded frame marks the recording as started; stopRecording then takes the
        // stopEncoder path.
        if (mRecordStatus == RecordStatus.RECORD_PENDING) {
            mRecordStatus = RecordStatus.RECORD_IN_PROGRESS;
        }
    }

    private void drawToPhoto() {
        if (mPhotoBuffer != null && mPhotoHandler != null) {
            mShouldTakePhoto = false;
            final int photWidth = mPreferredRenderSize.getWidth();
            final int photoHeight = mPreferredRenderSize.getHeight();
            // A new buffer is made per photo and handed over to the photo thread, which takes
            // ownership; mPhotoBuffer is only a pending-request marker here and is released.
            RenderBuffer photoBuffer = RenderBuffer.prepareFrameBuffer(photWidth, photoHeight);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, photoBuffer.getFrameBufferId());
            GLES20.glViewport(0,0,photWidth, photoHeight);
            mCameraEffectPlayer.captureBlit(photWidth, photoHeight);
            // Waits for the blit to finish on the GPU before the photo thread, which shares the
            // context, reads the buffer.
            GLES20.glFinish();
            mPhotoHandler.sendFrameCaptured(photoBuffer);
            // Dropped after one photo, so the next takePhoto starts a new PhotoThread.
            mPhotoHandler = null;
            mPhotoBuffer.release();
            mPhotoBuffer = null;
        }
    }

    void takePhoto(String filePath) {
        mShouldTakePhoto = true;
        if (mPhotoHandler == null) {
            // A photo thread is only made when none is pending, so it keeps the file path of the
            // call that created it.
            mPhotoHandler = new PhotoThread(mEglCore, getHandler(), mRecordingListenerHandler, filePath)
                    .startAndGetHandler();
        }
        // Each call releases the previous mPhotoBuffer before replacing it.
        if (mPhotoBuffer != null) {
            mPhotoBuffer.release();
        }
        mPhotoBuffer = RenderBuffer.prepareFrameBuffer(720, 1280);
    }

    /**
     * Releases a RenderBuffer on this thread.
     */
    void freeBuffer(RenderBuffer buffer) {
        buffer.release();
    }

    void stopDoFrame() {
        mShouldDoFrame = false;
    }

    void resumeDoFrame() {
        mShouldDoFrame = true;
    }

    /**
     * Runs a still image through the effect player, swaps the reported sides for 90 and 270 degree
     * orientations, and optionally applies the current LUT on the CPU through processLut.
     */
    void handleProcessPhoto(
            FullImageDataParams fullImageData,
            PixelFormatType pixelFormatType,
            ProcessImageParams params
    ) {
        long timestamp = System.currentTimeMillis();
        ByteBuffer buffer = mCameraEffectPlayer.processImage(
                Objects.requireNonNull(fullImageData),
                Objects.requireNonNull(pixelFormatType),
                Objects.requireNonNull(params)
        );

        // A null result sends nothing to the listener.
        if (buffer == null) return;

        int rotatedWidth;
        int rotatedHeight;

        // Rotation by 90 or 270 degrees swaps the sides, e.g. 1920x1080 is reported as 1080x1920.
        if (fullImageData.getCameraOrientation() == CameraOrientation.DEG_90 ||
                fullImageData.getCameraOrientation() == CameraOrientation.DEG_270) {
            rotatedWidth = fullImageData.getHeight();
            rotatedHeight = fullImageData.getWidth();
        } else {
            rotatedWidth = fullImageData.getWidth();
            rotatedHeight = fullImageData.getHeight();
        }

        if (mLutPath != null) {
            try (FileInputStream lutStream = new FileInputStream(mLutPath)) {
                Bitmap lutBitmap = BitmapFactory.decodeStream(lutStream);

                // A LUT side of 0 means the image's dimensions are not accepted, so the
                // unprocessed photo is sent.
                int type = LutUtils.getLutSide(lutBitmap.getWidth(), lutBitmap.getHeight());
                if (type == 0) {
                    SdkLogger.INSTANCE.warning(TAG,
                            "Invalid color effect with path = " + mLutPath, null);
                    mRecordingListenerHandler.sendPhotoProcessed(
                            buffer,
                            rotatedWidth,
                            rotatedHeight
                    );
                    return;
                } else {
                    // The output has the same capacity as the input, so the result keeps the
                    // input's size and layout.
                    ByteBuffer processedBuffer = ByteBuffer.allocateDirect(buffer.capacity());
                    // Four bytes per LUT pixel, e.g. a 512x512 LUT needs 1048576 bytes.
                    ByteBuffer lutBitmapBuffer = ByteBuffer.allocateDirect(lutBitmap.getWidth()*lutBitmap.getHeight()*4);
                    lutBitmap.copyPixelsToBuffer(lutBitmapBuffer);
                    // The copy leaves the position at the end; rewinding lets the native code read
                    // from the start.
                    lutBitmapBuffer.rewind();
                    long lutTs = System.currentTimeMillis();
                    processLut(
                            lutBitmap.getWidth(),
                            lutBitmap.getHeight(),
                            rotatedWidth,
                            rotatedHeight,
                            type,
                            lutBitmapBuffer,
                            buffer,
                            processedBuffer
                    );
                    long lutTimeMillis = System.currentTimeMillis() - lutTs;
                    SdkLogger.INSTANCE.debug(TAG, "Time to process color effect = " + lutTimeMillis + "ms, path = " + mLutPath);

                    processedBuffer.rewind();

                    mRecordingListenerHandler.sendPhotoProcessed(
                            processedBuffer,
                            rotatedWidth,
                            rotatedHeight
                    );
                }

                long totalTimeMillis = System.currentTimeMillis() - timestamp;
                SdkLogger.INSTANCE.debug(TAG, "Total time to process color effect = " + totalTimeMillis + "ms, path = " + mLutPath);
            } catch (Throwable e) {
                SdkLogger.INSTANCE.error(TAG, "Cannot apply color effect = " + mLutPath, e);
                mRecordingListenerHandler.sendPhotoProcessed(
                        buffer,
                        rotatedWidth,
                        rotatedHeight
                );
            }
        } else {
            SdkLogger.INSTANCE.debug(TAG, "Color effect is not used for an image!");
            mRecordingListenerHandler.sendPhotoProcessed(
                    buffer,
                    rotatedWidth,
                    rotatedHeight
            );
        }
    }

    /**
     * The path is kept for still photos and loaded into the preview LUT driver; null turns the
     * photo LUT off.
     */
    void handleApplyLUT(String path) {
        this.mLutPath = path;
        if (mLutDriver != null) {
            mLutDriver.loadFromPath(mLutPath);
        }
    }

    /**
     * Only the preview driver gets the intensity; processLut takes no intensity argument.
     */
    void handleApplyLUTIntensity(float intensity) {
        this.mLutIntensity = intensity;

        if(mLutDriver != null) {
            mLutDriver.setLutIntensity(mLutIntensity);
        }
    }

    /**
     * Loading is asynchronous, so frames drawn before it completes use the previous effect.
     */
    void handleApplyEffect(String effectName) {
        mCameraEffectPlayer.loadEffectAsync(effectName, null);
    }

    void handleUnloadEffect() {
        mCameraEffectPlayer.unloadEffectAsync();
    }

    void handlePipVideoSource(PictureInPictureSourceParams params) {
        // Uri.EMPTY is compared by reference, so only that exact instance is ignored.
        if (mPipVideoSource != null && params.getUri() != Uri.EMPTY) {
            mPipVideoSource.input(Collections.singletonList(params));
        }
    }

    void handlePipVolume(float volume) {
        if (mPipVideoSource != null) {
            mPipVideoSource.setVolume(volume);
        }
    }

    void handlePiPComposition(PiPParamsComposition params) {
        mRenderComposer.setComposition(params);
    }

    /**
     * Passes the total length straight to the composer's seekTo.
     */
    void handleTotalVideoLength(long length) {
        mRenderComposer.seekTo(length);
    }

    /**
     * Installs the prepared bundle only while the status is still pending; encoding itself begins
     * in drawToEncoder.
     */
    void handleRecordBundle(RecordBundle recordBundle) {
        if (mRecordStatus != RecordStatus.RECORD_PENDING) {
            // recording was stopped while the bundle was being prepared
            recordBundle.release();
            return;
        }
        this.mRecordBundle = recordBundle;

        // gives signal to the composition about start of play
        // (mainly for the composition to prepare PiP sources from beginnings)
        mRenderComposer.prepareToPlay();

        if (mCameraListener != null) {
            mCameraListener.onRecordingChanged(true);
        }
    }

    /**
     * Native routine taking the LUT size, the image size, the side from LutUtils.getLutSide and
     * the RGBA LUT pixels; it writes the graded image into outputPixels.
     */
    public static native void processLut(
            int lutWidth,
            int lutHeight,
            int imageWidth,
            int imageHeight,
            int lutSide,
            ByteBuffer lutBuffer,
            ByteBuffer inputPixels,
            ByteBuffer outputPixels
    );

}
