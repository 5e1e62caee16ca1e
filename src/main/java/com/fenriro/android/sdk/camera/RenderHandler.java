/*
 * Bridges callers to RenderThread by turning each RenderMsgSender call into a Message with an
 * integer code and its arguments; handleMessage then maps each code back to the matching
 * RenderThread method. Ints travel in arg1 and arg2, a single object travels in obj, longs are
 * split across arg1 and arg2, and calls with several arguments are packed into small holder
 * classes. Messages are handled one at a time in the order they were sent, so requests reach the
 * render thread in that order. The thread is held through WeakHandler, and a message that arrives
 * after getThread returns null is logged and dropped.
 */
package com.fenriro.android.sdk.camera;

import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.params.FullImageDataParams;
import com.fenriro.sdk.core.params.PixelFormatType;
import com.fenriro.sdk.core.params.ProcessImageParams;
import com.fenriro.sdk.core.pip.PictureInPictureSourceParams;
import com.fenriro.sdk.core.pip.params.PiPParamsComposition;
import com.fenriro.sdk.core.threads.WeakHandler;

import java.io.File;

/**
 * Posts messages to the render thread and dispatches them to it.
 */
class RenderHandler extends WeakHandler<RenderThread> implements RenderMsgSender {
    private static final String TAG = "RenderHandler";

    /**
     * Codes for msg.what. Each send method uses one, and handleMessage maps it back to a
     * RenderThread call.
     */
    private static final int MSG_SHUTDOWN = 0;
    private static final int MSG_SURFACE_CREATED = 1;
    private static final int MSG_SURFACE_CHANGED = 2;
    private static final int MSG_SURFACE_DESTROYED = 3;
    private static final int MSG_DO_FRAME = 4;
    private static final int MSG_CAPTURE_FRAME = 5;
    private static final int MSG_TAKE_PHOTO = 6;
    private static final int MSG_START_RECORDING = 8;
    private static final int MSG_STOP_RECORDING = 9;
    private static final int MSG_RECORDING_COMPLETED = 10;
    private static final int MSG_FREE_BUFFER = 11;
    private static final int MSG_STOP_DO_FRAME = 12;
    private static final int MSG_RESUME_DO_FRAME = 13;
    private static final int MSG_PROCESS_PHOTO = 14;
    private static final int MSG_APPLY_LUT = 15;
    private static final int MSG_SHOULD_DRAW_TEXTURE_FRAME = 16;
    private static final int MSG_RECORD_BUNDLE = 17;
    private static final int MSG_SHOULD_SEND_FRAME = 18;
    private static final int MSG_APPLY_EFFECT = 19;
    private static final int MSG_UNLOAD_EFFECT = 20;
    private static final int MSG_PIP_VIDEO_SOURCE = 21;
    private static final int MSG_VIDEO_LENGTH_CHANGED = 22;
    private static final int MSG_PIP_COMPOSITION = 23;
    private static final int MSG_APPLY_LUT_INTENSITY = 24;
    private static final int MSG_SET_PIP_VOLUME = 25;

    /**
     * The render thread is handed to WeakHandler, and handleMessage reads it back through
     * getThread.
     */
    RenderHandler(@NonNull RenderThread renderThread) {
        super(renderThread);
    }

    @Override
    public void sendSurfaceCreated() {
        sendMessage(obtainMessage(MSG_SURFACE_CREATED));
    }

    @Override
    public void sendSurfaceChanged(final int nWidth, final int nHeight) {
        // Width and height fit in arg1 and arg2, so no object is attached.
        sendMessage(obtainMessage(MSG_SURFACE_CHANGED, nWidth, nHeight));
    }

    @Override
    public void sendSurfaceDestroyed() {
        sendMessage(obtainMessage(MSG_SURFACE_DESTROYED));
    }

    @Override
    public void sendDoFrame(long frameTimeNanos) {
        // The nanosecond time is a long, but arg1 and arg2 are ints, so it travels as two halves
        // that getLongFromInts puts back together in handleMessage.
        sendMessage(obtainMessage(MSG_DO_FRAME,
                getLongHighBits(frameTimeNanos),
                getLongLowBits(frameTimeNanos)));
    }

    @Override
    public void sendShutdown() {
        sendMessage(obtainMessage(MSG_SHUTDOWN));
    }

    @Override
    public void sendCaptureFrame() {
        sendMessage(obtainMessage(MSG_CAPTURE_FRAME));
    }

    @Override
    public boolean isRealRenderer() {
        // Always true for this sender.
        return true;
    }

    @Override
    public void sendTakePhoto(String photoFilePath) {
        sendMessage(obtainMessage(MSG_TAKE_PHOTO, photoFilePath));
    }

    @Override
    public void sendStartRecording(
            String filePath,
            CaptureMicParams captureMicParams,
            float speed,
            boolean useHevcIfPossible
    ) {
        // A Message carries only one object, so the four recording arguments are packed into
        // StartRecordingArg and unpacked in handleMessage.
        sendMessage(obtainMessage(MSG_START_RECORDING, new StartRecordingArg(
                filePath, captureMicParams, speed, useHevcIfPossible)
        ));
    }

    @Override
    public void sendStopRecording() {
        // Placed after any already queued messages
        sendMessage(obtainMessage(MSG_STOP_RECORDING));
    }

    @Override
    public void onMediaEncodingCompleted(File file, long durationMs, @Nullable Throwable error) {
        // Turns the encoder's completion callback into a message, so onRecordingCompleted runs on
        // the render thread in queue order after earlier requests. Only the file is attached.
        sendMessage(obtainMessage(MSG_RECORDING_COMPLETED, file));
    }

    @Override
    public void sendFreeBuffer(RenderBuffer buffer) {
        // The buffer goes in obj and is freed by the render thread once this message is reached.
        sendMessage(obtainMessage(MSG_FREE_BUFFER, buffer));
    }

    @Override
    public void sendStopDoFrame() {
        sendMessage(obtainMessage(MSG_STOP_DO_FRAME));
    }

    @Override
    public void sendResumeDoFrame() {
        sendMessage(obtainMessage(MSG_RESUME_DO_FRAME));
    }

    @Override
    public void sendApplyLUT(String path) {
        sendMessage(obtainMessage(MSG_APPLY_LUT, path));
    }

    @Override
    public void sendApplyLUTIntensity(float intensity) {
        // The float is boxed into obj as a Float, and the handler casts it back to Float.
        sendMessage(obtainMessage(MSG_APPLY_LUT_INTENSITY, intensity));
    }

    @Override
    public void sendApplyEffect(String path) {
        sendMessage(obtainMessage(MSG_APPLY_EFFECT, path));
    }

    @Override
    public void sendUnloadEffect() {
        sendMessage(obtainMessage(MSG_UNLOAD_EFFECT));
    }

    @Override
    public void sendProcessPhoto(FullImageDataParams photo, PixelFormatType outFormat, ProcessImageParams params) {
        sendMessage(obtainMessage(MSG_PROCESS_PHOTO, new ProcessPhotoArg(photo, outFormat, params)));
    }

    @Override
    public void sendShouldDrawTextureFrame(boolean shouldDraw) {
        // Boxed as a Boolean; the (boolean) cast in handleMessage unboxes it.
        sendMessage(obtainMessage(MSG_SHOULD_DRAW_TEXTURE_FRAME, shouldDraw));
    }

    @Override
    public void sendShouldSendFrame(boolean shouldSend) {
        sendMessage(obtainMessage(MSG_SHOULD_SEND_FRAME, shouldSend));
    }

    @Override
    public void sendRecordBundle(RecordBundle bundle) {
        sendMessage(obtainMessage(MSG_RECORD_BUNDLE, bundle));
    }

    @Override
    public void sendPipVideoSource(PictureInPictureSourceParams pictureInPictureSourceParams) {
        sendMessage(obtainMessage(MSG_PIP_VIDEO_SOURCE, pictureInPictureSourceParams));
    }

    @Override
    public void sendPipVolume(float volume) {
        // Boxed as a Float; the (float) cast in handleMessage unboxes it.
        sendMessage(obtainMessage(MSG_SET_PIP_VOLUME, volume));
    }

    @Override
    public void notifyVideoLengthChanged(long videoLengthMs) {
        // Uses the same two-int split as sendDoFrame, in milliseconds.
        sendMessage(obtainMessage(MSG_VIDEO_LENGTH_CHANGED,
                getLongHighBits(videoLengthMs),
                getLongLowBits(videoLengthMs)));
    }

    @Override
    public void sendPiPComposition(@NonNull PiPParamsComposition params) {
        sendMessage(obtainMessage(MSG_PIP_COMPOSITION, params));
    }

    @Override
    public void handleMessage(Message msg) {
        // When getThread returns null, the message is logged as an error and dropped without
        // running.
        RenderThread thread = getThread();
        if (thread == null) {
            SdkLogger.INSTANCE.error(TAG, "NO render thread!", null);
            return;
        }

        switch (msg.what) {
            case MSG_SHUTDOWN: {
                thread.shutdown();
                break;
            }
            case MSG_SURFACE_CREATED: {
                thread.surfaceCreated();
                break;
            }
            case MSG_SURFACE_CHANGED: {
                thread.surfaceChanged(msg.arg1, msg.arg2);
                break;
            }
            case MSG_SURFACE_DESTROYED: {
                thread.surfaceDestroyed();
                break;
            }
            case MSG_DO_FRAME: {
                // Rebuilds the frame time from the two halves set by sendDoFrame.
                thread.doFrame(getLongFromInts(msg.arg1, msg.arg2));
                break;
            }
            case MSG_PIP_COMPOSITION: {
                PiPParamsComposition params = (PiPParamsComposition) msg.obj;
                thread.handlePiPComposition(params);
                break;
            }
            case MSG_SET_PIP_VOLUME: {
                // Unboxes the Float that sendPipVolume put into obj.
                float volume = (float) msg.obj;
                thread.handlePipVolume(volume);
                break;
            }
            case MSG_VIDEO_LENGTH_CHANGED: {
                long videoLengthMs = getLongFromInts(msg.arg1, msg.arg2);
                thread.handleTotalVideoLength(videoLengthMs);
                break;
            }
            case MSG_PIP_VIDEO_SOURCE: {
                thread.handlePipVideoSource((PictureInPictureSourceParams) msg.obj);
                break;
            }
            case MSG_APPLY_LUT: {
                thread.handleApplyLUT((String) msg.obj);
                break;
            }
            case MSG_APPLY_LUT_INTENSITY: {
                thread.handleApplyLUTIntensity((Float) msg.obj);
                break;
            }
            case MSG_APPLY_EFFECT: {
                thread.handleApplyEffect((String) msg.obj);
                break;
            }
            case MSG_UNLOAD_EFFECT: {
                thread.handleUnloadEffect();
                break;
            }
            case MSG_CAPTURE_FRAME: {
                thread.captureFrame();
                break;
            }
            case MSG_PROCESS_PHOTO: {
                // Unpacks the three arguments packed by sendProcessPhoto.
                ProcessPhotoArg arg = (ProcessPhotoArg) msg.obj;
                thread.handleProcessPhoto(arg.photo, arg.outFormat, arg.params);
                break;
            }
            case MSG_TAKE_PHOTO: {
                thread.takePhoto((String) msg.obj);
                break;
            }
            case MSG_START_RECORDING: {
                StartRecordingArg arg = (StartRecordingArg) msg.obj;
                // Unpacks the four arguments packed by sendStartRecording, in the same order.
                thread.startRecording(
                        arg.fileName,
                        arg.captureMicParams,
                        arg.speed,
                        arg.useHevcIfPossible
                );
                break;
            }
            case MSG_STOP_RECORDING: {
                thread.stopRecording();
                break;
            }
            case MSG_RECORDING_COMPLETED: {
                thread.onRecordingCompleted();
                break;
            }
            case MSG_FREE_BUFFER: {
                thread.freeBuffer((RenderBuffer) msg.obj);
                break;
            }
            case MSG_STOP_DO_FRAME: {
                thread.stopDoFrame();
                break;
            }
            case MSG_RESUME_DO_FRAME: {
                thread.resumeDoFrame();
                break;
            }
            case MSG_SHOULD_DRAW_TEXTURE_FRAME: {
                thread.setShouldDrawFrame((boolean) msg.obj);
                break;
            }
            case MSG_RECORD_BUNDLE: {
                thread.handleRecordBundle((RecordBundle) msg.obj);
                break;
            }
            case MSG_SHOULD_SEND_FRAME: {
                thread.setShouldSendFrames((boolean) msg.obj);
                break;
            }
            default: {
                // Codes with no case here throw a RuntimeException on the handling thread.
                throw new RuntimeException("unknown message " + msg.what);
            }
        }
    }

    /**
     * Holds the four recording arguments as one Message obj. Its fields are final, so they stay
     * fixed once the message is posted.
     */
    private static class StartRecordingArg {

        final String fileName;
        final CaptureMicParams captureMicParams;
        final float speed;
        final boolean useHevcIfPossible;

        StartRecordingArg(
                String fileName,
                CaptureMicParams captureMicParams,
                float speed,
                boolean useHevcIfPossible
        ) {
            this.fileName = fileName;
            this.captureMicParams = captureMicParams;
            this.speed = speed;
            this.useHevcIfPossible = useHevcIfPossible;
        }
    }

    /**
     * Holds the photo, output format and processing params as one Message obj for
     * handleProcessPhoto.
     */
    private static class ProcessPhotoArg {

        FullImageDataParams photo;
        PixelFormatType outFormat;
        ProcessImageParams params;

        ProcessPhotoArg(
                FullImageDataParams photo,
                PixelFormatType outFormat,
                ProcessImageParams params
        ) {
            this.photo = photo;
            this.outFormat = outFormat;
            this.params = params;
        }
    }
}
