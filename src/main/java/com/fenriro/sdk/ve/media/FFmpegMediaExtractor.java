/*
 * Wraps a platform MediaExtractor that has exactly one track selected, plus that track's format.
 * getInstance opens the source, selects the first track whose MIME type matches the requested kind
 * and returns null on any failure. The other methods pass straight through to the extractor. The
 * caller owns the result and must call release.
 */
package com.fenriro.sdk.ve.media;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenriro.sdk.core.ext.SdkLogger;

import java.nio.ByteBuffer;

/**
 * Reads the samples of the first video (or audio) track of a media source.
 */
public class FFmpegMediaExtractor {

    private static final String TAG = "FFmpegMediaExtractor";

    private final MediaExtractor mExtractor;
    private final MediaFormat mTrackFormat;

    private FFmpegMediaExtractor(MediaExtractor extractor, MediaFormat trackFormat) {
        mExtractor = extractor;
        mTrackFormat = trackFormat;
    }

    /**
     * @return the extractor positioned at the start of the selected track, or null when the source
     * can't be read or has no such track
     */
    @Nullable
    public static FFmpegMediaExtractor getInstance(@NonNull Context context, @NonNull Uri uri, boolean video) {
        // Released on every path that returns null; on success it belongs to the returned wrapper.
        final MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(context, uri, null);
            final String prefix = video ? "video/" : "audio/";
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                final MediaFormat format = extractor.getTrackFormat(i);
                final String mime = format.getString(MediaFormat.KEY_MIME);
                // Tracks with no MIME type are skipped.
                if (mime != null && mime.startsWith(prefix)) {
                    extractor.selectTrack(i);
                    return new FFmpegMediaExtractor(extractor, format);
                }
            }
            // Falls through to the release below.
            SdkLogger.INSTANCE.warning(TAG, "No " + prefix + " track in " + uri, null);
        } catch (Exception e) {
            SdkLogger.INSTANCE.warning(TAG, "Cannot open " + uri, e);
        }
        extractor.release();
        return null;
    }

    @NonNull
    public MediaFormat getTrackFormat() {
        return mTrackFormat;
    }

    public void seekTo(long timeUs) {
        // Lands on the sync sample at or before the time, e.g. 4 s for a 5 s request with key
        // frames every 2 s, so decoding can start from a key frame.
        mExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    public boolean advance() {
        // Returns false once the track has no more samples.
        return mExtractor.advance();
    }

    public long getSampleTime() {
        // Returns -1 when no sample is available.
        return mExtractor.getSampleTime();
    }

    public boolean isKeyFrame() {
        // True when the current sample is a sync sample.
        return (mExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
    }

    public int readSampleData(@NonNull ByteBuffer buffer) {
        // Writes the sample at offset 0 of the buffer and returns its size, or -1 at the end of
        // the track.
        return mExtractor.readSampleData(buffer, 0);
    }

    public void release() {
        mExtractor.release();
    }
}
