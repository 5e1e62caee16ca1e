/*
 * Declares the requests that can be posted to the render thread, from surface lifecycle and
 * per-frame ticks through photo, recording, effect, LUT and picture-in-picture control.
 * RenderHandler implements it by posting one message per call. Because it extends
 * MediaEncodingCompletedListener, an encoder's completion callback can be routed through the same
 * queue.
 */
package com.fenriro.android.sdk.camera;

import androidx.annotation.NonNull;

import com.fenriro.sdk.core.MediaEncodingCompletedListener;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.params.FullImageDataParams;
import com.fenriro.sdk.core.params.PixelFormatType;
import com.fenriro.sdk.core.params.ProcessImageParams;
import com.fenriro.sdk.core.pip.PictureInPictureSourceParams;
import com.fenriro.sdk.core.pip.params.PiPParamsComposition;

/**
 * The interface of {@link RenderHandler}
 */
interface RenderMsgSender extends MediaEncodingCompletedListener {

    void sendSurfaceCreated();

    void sendSurfaceChanged(int nWidth, int nHeight);

    void sendSurfaceDestroyed();

    /**
     * Frame time in nanoseconds; RenderHandler passes it as two int halves.
     */
    void sendDoFrame(long frameTimeNanos);

    void sendShutdown();

    void sendCaptureFrame();

    /**
     * RenderHandler answers true.
     */
    boolean isRealRenderer();

    void sendTakePhoto(String photoFilePath);

    void sendStartRecording(
            String filePath,
            CaptureMicParams captureMicParams,
            float speed,
            boolean useHevcIfPossible
    );

    void sendStopRecording();

    void sendFreeBuffer(RenderBuffer buffer);

    void sendStopDoFrame();

    void sendResumeDoFrame();

    void sendApplyLUT(String path);

    void sendApplyLUTIntensity(float intensity);

    void sendApplyEffect(String path);

    void sendUnloadEffect();

    void sendProcessPhoto(FullImageDataParams photo, PixelFormatType outFormat, ProcessImageParams params);

    void sendShouldDrawTextureFrame(boolean shouldDraw);

    void sendShouldSendFrame(boolean shouldSend);

    void sendRecordBundle(RecordBundle bundle);

    void sendPipVideoSource(PictureInPictureSourceParams pictureInPictureSourceParams);

    void sendPipVolume(float volume);

    void sendPiPComposition(@NonNull PiPParamsComposition params);

    /**
     * Length in milliseconds; RenderHandler passes it as two int halves, as with sendDoFrame.
     */
    void notifyVideoLengthChanged(long videoLengthMs);
}
