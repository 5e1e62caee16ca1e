/*
 * Turns one export position into one encoded video frame for a single source. process maps a
 * nanosecond position to a millisecond slot and looks up the retimed timestamp and speed for that
 * slot. It then draws through the subclass's drawFrame onto the encoder surface and hands the
 * frame to the shared EncodingBundle. Subclasses supply decode, which drives process, and stop.
 * The constructor registers the instance as the bundle's error listener, so encoding failures
 * reach onEncodingErrorOccurred.
 */
package com.fenriro.sdk.export.internal;

import android.util.Size;

import androidx.annotation.NonNull;

import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.gl.GlViewport;
import com.fenriro.sdk.export.data.ExportParams;
import com.fenriro.sdk.export.internal.exceptions.ExportEncodingException;
import com.fenriro.sdk.ve.domain.TimeBundle;
import com.fenriro.sdk.ve.ext.TimeUtils;
import com.fenriro.sdk.ve.processing.EncodingErrorListener;
import com.fenriro.sdk.ve.render.GLEffectsDrawer;

abstract class BaseExportWork implements EncodingErrorListener {

    protected final ExportParams     mParams;

    protected final   GlViewport mViewport;
    private final     int        mIndex;
    /**
     * Indexed by the same millisecond slot as mTimesDataNs, so it needs at least as many entries.
     */
    private final     float[]    mSpeedData;
    protected         int        mFrameNumber;
    private final     long[]     mTimesDataNs;
    private final     long       mTimeOffsetNs;
    private final     GLEffectsDrawer mEffects;
    private final     EncodingBundle  mEncoding;

    BaseExportWork(@NonNull final ExportParams params, final int index, final long timeOffsetNs, final GLEffectsDrawer effects,
                   final EncodingBundle encoding, final long[] timesDataNs, final float[] speedData) {
        mParams = params;

        mIndex = index;

        mTimeOffsetNs = timeOffsetNs;
        mEffects = effects;
        mEncoding = encoding;

        mTimesDataNs = timesDataNs;
        mSpeedData = speedData;

        final Size size = mParams.getSize();
        mViewport = new GlViewport(0, 0, size.getWidth(), size.getHeight());
        mEncoding.setErrorListener(this);
    }

    protected abstract void decode(final OnProcessedPositionListener processedPositionListener) throws ExportEncodingException;

    protected abstract void stop();

    protected abstract void drawFrame(final GLEffectsDrawer effects, float timeStampSec, @NonNull final TimeBundle bundle, final GlViewport viewport);

    protected void process(final long t) {
        final int processPositionMs = CoreTimeUtils.nano2milli(t);
        // Positions past the end of the time table produce no frame and leave mFrameNumber
        // unchanged.
        if (processPositionMs >= mTimesDataNs.length) {
            return;
        }
        // sub-millisecond remainder of the position, scaled by the speed at that millisecond
        final int timeOffset = (int) (t % CoreTimeUtils.milli2nano(1L));
        final long processTimeNs = mTimesDataNs[processPositionMs];
        final long speedAwareOffset = TimeUtils.getCorrectedTime(timeOffset, mSpeedData[processPositionMs]);
        final long timeStampNs = processTimeNs + speedAwareOffset;
        // For example, with mTimesDataNs[33] = 40_000_000 and mTimeOffsetNs = 1_000_000_000,
        // presentTimeNs is 1_040_000_000 plus the speed-corrected remainder.
        final long presentTimeNs = mTimeOffsetNs + timeStampNs;
        final TimeBundle bundle = new TimeBundle(mIndex, processPositionMs);
        final float timeStampSec = (float) CoreTimeUtils.nano2sec(presentTimeNs);
        // The encoder surface is made current first so drawFrame renders into it, and encodeFrame
        // then stamps and submits that same frame.
        mEncoding.makeSurfaceCurrent();
        drawFrame(mEffects, timeStampSec, bundle, mViewport);
        mEncoding.encodeFrame(presentTimeNs);
        mFrameNumber++;
    }

    interface OnProcessedPositionListener {
        void onProcess(final int positionMs);
    }
}
