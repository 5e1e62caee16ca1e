/*
 * Moves a MediaCodec encoder's output into the muxer. drainEncoder registers the track when the
 * codec announces its output format, then writes each data buffer to that track. finish ends the
 * input and drains to the end, and close stops and releases the codec.
 */
package com.fenriro.sdk.core.encoding;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.Nullable;

import com.fenriro.sdk.core.encoding.sync.EncoderSync;

import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder whose output goes to a track of the muxer.
 */
abstract class MediaEncoderBase {

    /**
     * Each dequeue waits up to 10 ms for output before reporting that none is ready.
     */
    private static final long TIMEOUT_US = 10_000;

    protected final MediaMuxerWrapper mMuxer;
    @Nullable
    protected final EncoderSync mEncoderSync;
    protected MediaCodec mEncoder;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private int mTrackIndex = -1;

    MediaEncoderBase(MediaMuxerWrapper muxer, @Nullable EncoderSync encoderSync) {
        mMuxer = muxer;
        mEncoderSync = encoderSync;
    }

    public abstract void prepare();

    protected abstract boolean isVideoEncoder();

    /**
     * Writes the encoded output to the muxer; returns whether the end of stream was reached.
     */
    boolean drainEncoder(DrainMode mode) {
        while (true) {
            final int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            // In UNTIL_END_OF_STREAM mode an empty wait just loops again until the end-of-stream
            // buffer arrives.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (mode == DrainMode.AVAILABLE) {
                    return false;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                final MediaFormat format = mEncoder.getOutputFormat();
                mTrackIndex = mMuxer.addTrack(format, isVideoEncoder());
            } else if (index >= 0) {
                final ByteBuffer data = mEncoder.getOutputBuffer(index);
                // Codec config data is not written as a sample; zeroing its size skips the write
                // below but still releases the buffer.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }
                // Output that arrives before the format has added a track is dropped, because
                // mTrackIndex is still -1.
                if (mBufferInfo.size != 0 && data != null && mTrackIndex >= 0) {
                    data.position(mBufferInfo.offset);
                    data.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mTrackIndex, data, mBufferInfo, isVideoEncoder());
                }
                mEncoder.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    /**
     * Ends the input of a surface encoder and drains it to the end.
     */
    protected void finish() {
        if (mEncoder != null) {
            mEncoder.signalEndOfInputStream();
            drainEncoder(DrainMode.UNTIL_END_OF_STREAM);
        }
    }

    public void close() {
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (IllegalStateException ignored) {
                // Already stopped or never started.
            }
            mEncoder.release();
            // Nulling the codec makes a second close, or a finish after close, do nothing.
            mEncoder = null;
        }
    }
}
