/*
 * Encodes a single still picture as a run of video frames. The constructor creates a GL texture
 * and loads the picture into it. decode then steps a timeline at the recording frame rate and
 * calls process once per frame, so each frame draws that texture with the effects at its
 * timestamp. An encoding error reported through onEncodingErrorOccurred ends the loop, and decode
 * then throws after freeing the texture.
 */
package com.fenriro.sdk.export.internal;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.GlViewport;
import com.fenriro.sdk.core.media.RecordingParams;
import com.fenriro.sdk.export.data.ExportParams;
import com.fenriro.sdk.export.internal.exceptions.ExportEncodingException;
import com.fenriro.sdk.ve.domain.TimeBundle;
import com.fenriro.sdk.ve.render.GLEffectsDrawer;
import com.fenriro.sdk.ve.slideshow.Scaler;
import com.fenriro.sdk.ve.slideshow.TextureLoader;

import java.util.concurrent.TimeUnit;

class PictureExportWork extends BaseExportWork {

    /**
     * Length of the picture segment; decode derives the frame count from it.
     */
    final long mDurationNs;
    private final     float[] mIdentity         = new float[16];
    private final     int     mTextureID;
    /**
     * Volatile so a failure flagged from another thread is seen by the decode loop on its next
     * check.
     */
    private volatile  boolean mIsFailed;

    PictureExportWork(@NonNull final ExportParams params, final int index, final long timeOffsetNs, final long durationNs,
                      final GLEffectsDrawer drawer, final EncodingBundle encodingBundle, final long[] timesDataNs,
                      final float[] speedData, @NonNull final TextureLoader loader, @NonNull final Scaler scaler) {
        super(params, index, timeOffsetNs, drawer, encodingBundle, timesDataNs, speedData);
        Matrix.setIdentityM(mIdentity, 0);
        mDurationNs = durationNs;
        mTextureID = BnBGLUtils.makeTexture();
        loader.load(mTextureID, scaler);
    }

    @Override
    protected void stop() {
        SdkLogger.INSTANCE.debug("ExportTask", "Stop exporting picture");
    }

    @Override
    protected void decode(final OnProcessedPositionListener positionListener) throws ExportEncodingException {
        final long startExportPictureNs = SystemClock.elapsedRealtimeNanos();
        // The frame interval in nanoseconds; at 30 fps it is 33_333_333 ns.
        final long frameIntervalNs = TimeUnit.SECONDS.toNanos(1) / RecordingParams.getVideoFrameRate();
        // Integer division drops any partial last frame. For example, 2_000_000_000 ns at 30 fps
        // gives 60 frames, and a duration under one interval gives 0.
        final long maxCount = mDurationNs / frameIntervalNs;
        for (long i = 0; i < maxCount && !mIsFailed; i++) {
            final long t = frameIntervalNs * i;
            // The listener hears each position in milliseconds before the frame is drawn and
            // encoded.
            positionListener.onProcess(CoreTimeUtils.nano2milli(t));
            process(t);
        }
        printDoneMessage(startExportPictureNs, SystemClock.elapsedRealtimeNanos(), maxCount);
        // The texture is deleted before the failure check, so it is freed whether the loop ended
        // normally or on an error.
        GLES20.glDeleteTextures(1, new int[]{mTextureID}, 0);
        if (mIsFailed) {
            throw new ExportEncodingException();
        }
    }

    @Override
    protected void drawFrame(final GLEffectsDrawer drawer, final float timeStampSec, @NonNull final TimeBundle bundle, final GlViewport viewport) {
        // The same identity matrix is passed for both transform arguments.
        drawer.drawTexture(timeStampSec, mTextureID, bundle, viewport, mIdentity, mIdentity, 0, false);
    }

    @Override
    public void onEncodingErrorOccurred(final Throwable cause) {
        // The picture loop stops, and decode turns the failure into ExportEncodingException.
        SdkLogger.INSTANCE.warning("ExportTask", "Failed to encode picture video frame", cause);
        mIsFailed = true;
    }

    private void printDoneMessage(final long startTimeNs, final long endTimeNs, final long maxCount) {
        final long durationNs = (endTimeNs - startTimeNs);
        final String durationMs = CoreTimeUtils.formatNsToMs(durationNs);
        // maxCount is 0 when the duration is shorter than one frame interval, so the average falls
        // back to 0 instead of dividing by zero.
        final long avgFrameSpeed = (maxCount > 0) ? (durationNs / maxCount) : 0;

        SdkLogger.INSTANCE.debug("ExportTask",
                "Video processing stats: num frames = "
                        + maxCount
                        + ", AVG frame speed = "
                        + avgFrameSpeed
                        + " ms. Time = "
                        + durationMs
                        + " ms"
        );
    }
}
