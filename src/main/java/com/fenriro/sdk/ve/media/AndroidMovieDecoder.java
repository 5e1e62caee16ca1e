/*
 * Decodes the video track of a source with MediaCodec, fed by an extractor, and delivers each
 * frame either by rendering it onto a Surface or by handing its byte buffer to a frame listener.
 * The constructor picks the output mode from the config type. play() builds the extractor lazily,
 * reports duration and frame rate and collects keyframe timestamps, then creates the codec, then
 * runs doExtract until end of stream or a stop request. Each loop pass applies a pending seek,
 * queues one input sample and drains one output through handleOutputData. Seek requests from other
 * threads reach the loop through a semaphore-guarded volatile field.
 */
package com.fenriro.sdk.ve.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.Surface;

import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.media.MediaUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import kotlin.ranges.LongRange;

/**
 * Decodes video frames of the given source either onto an output surface or into output buffers
 * passed to a frame listener.
 */
public class AndroidMovieDecoder implements VideoDecoder, AudioDecoder {
    private static final String TAG = "AndroidMovieDecoder";

    private final Context mContext;
    private final Uri mSourceUri;

    private final Surface mOutputSurface;
    /**
     * One permit: seekTo's write and the loop's read-apply-reset of mSeekPositionUs exclude each
     * other, so a seek posted while another is being applied waits and is then kept rather than
     * being overwritten by the reset to -1.
     */
    private final Semaphore mSeekPositionSemaphore = new Semaphore(1);
    private final DecoderOutputSurface.TimestampRetriever mSurfaceTimestampRetriever;
    private final DecoderOutputSurface.SurfaceOutputLock mOutputSurfaceLock;

    private final VideoDecoder.FormatListener mVideoDecoderFormatListener;
    private final DecoderOutputBuffer.FrameListener mVideoDecoderFrameListener;

    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    private DecodeParams mVideoDecodeParams;
    /**
     * Stays -1 until a frame is rendered or delivered; the seek logic compares it with the target
     * to decide whether the extractor must really seek.
     */
    private volatile long mLatestDecodedPositionUs = -1;
    private LongRange mVideoDurationRange;
    /**
     * Collections.binarySearch in doExtract needs these timestamps in ascending order.
     */
    private List<Long> mVideoKeyFrameTimestamps = new ArrayList<>();
    /**
     * -1 means no seek is pending.
     */
    private volatile long mSeekPositionUs = -1;

    private MediaCodec mDecoder = null;

    private FFmpegMediaExtractor mExtractor;

    /**
     * Volatile so a requestStop call from another thread is seen by the loop; play() clears it at
     * the start of each run.
     */
    private volatile boolean mIsStopRequested;

    /**
     * Surface configs fill the surface, lock and timestamp fields; buffer configs fill the frame
     * listener. Any other config leaves all of them null, so handleOutputData takes the buffer
     * path and releases every frame without handing it on.
     */
    private AndroidMovieDecoder(
            Context context,
            Uri sourceUri,
            DecoderOutputConfig outputConfig,
            VideoDecoder.FormatListener videoDecoderFormatListener,
            AudioDecoder.FormatListener audioDecoderFormatListener,
            AudioDecoder.FrameListener audioDecoderFrameListener,
            AudioDecoder.Format audioDecoderDesiredOutput,
            boolean decodeVideoData
    ) {
        mContext = context;
        mSourceUri = sourceUri;
        mVideoDecoderFormatListener = videoDecoderFormatListener;
        if (outputConfig instanceof DecoderOutputSurface) {
            DecoderOutputSurface outputSurface = (DecoderOutputSurface) outputConfig;
            mOutputSurface = outputSurface.getSurface();
            mOutputSurfaceLock = outputSurface.getLock();
            mSurfaceTimestampRetriever = outputSurface.getTimestampRetriever();

            mVideoDecoderFrameListener = null;
        } else if (outputConfig instanceof DecoderOutputBuffer) {
            DecoderOutputBuffer outputBuffer = (DecoderOutputBuffer) outputConfig;
            mVideoDecoderFrameListener = outputBuffer.getCallback();

            mOutputSurface = null;
            mSurfaceTimestampRetriever = null;
            mOutputSurfaceLock = null;
        } else {
            mOutputSurface = null;
            mSurfaceTimestampRetriever = null;
            mOutputSurfaceLock = null;

            mVideoDecoderFrameListener = null;
        }
    }

    /**
     * Creates a video decoder for the given source and output config
     */
    public static AndroidMovieDecoder getVideoDecoder(
            Context context,
            Uri sourceUri,
            DecoderOutputConfig outputConfig,
            VideoDecoder.FormatListener decoderFormatListener
    ) {
        // The audio listeners and the desired audio format are passed as null.
        return new AndroidMovieDecoder(
                context,
                sourceUri,
                outputConfig,
                decoderFormatListener,
                null,
                null,
                null,
                true
        );
    }

    /**
     * Requests the running decoding loop to stop.
     */
    @Override
    public void requestStop() {
        // The loop checks the flag once per pass, so it exits on its next pass and play() then
        // returns FINISHED.
        mIsStopRequested = true;
    }

    /**
     * Frees allocated resources
     */
    @Override
    public void clear() {
        // Nulling the fields makes the next play() build a new extractor and a new codec.
        try {
            if (mExtractor != null) {
                mExtractor.release();
                mExtractor = null;
            }
            if (mDecoder != null) {
                mDecoder.release();
                mDecoder = null;
            }
        } catch (Exception ex) {
            SdkLogger.INSTANCE.error(TAG, "Error while releasing decoder", ex);
        }
    }

    @Override
    public void seekTo(long positionUs) {
        // Blocks while the loop is applying an earlier seek; the new position is picked up on the
        // loop's next pass.
        mSeekPositionSemaphore.acquireUninterruptibly();
        mSeekPositionUs = positionUs;
        mSeekPositionSemaphore.release();
    }

    @Override
    public void releaseBuffer(int outputBufferIndex) {
        if (outputBufferIndex == -1) {
            return;
        }

        if (mDecoder != null) {
            // Returns an index that was handed to the frame listener, with the render flag set.
            mDecoder.releaseOutputBuffer(outputBufferIndex, true);
        }
    }

    /**
     * Initializes the extractor and decoder if needed and decodes the source until the end of stream
     * or a stop request.
     *
     * @return FINISHED when decoding loop ends, FAILED on error
     */
    @Override
    public MediaDecoder.PlayResult play() {
        // Reset so that a stop requested during an earlier run does not end this run at once.
        mIsStopRequested = false;
        // If we haven't started yet, do some initialization.
        if (mExtractor == null) {
            try {
                // Reference comparison with Uri.EMPTY; the exception is an IOException, so it ends
                // in the catch below and play() returns FAILED.
                if (mSourceUri == Uri.EMPTY) {
                    throw new FileNotFoundException("Unable to read " + mSourceUri);
                }

                mExtractor = FFmpegMediaExtractor.getInstance(mContext, mSourceUri, true);
                if (mExtractor == null) {
                    throw new IOException("Failed to instantiate extractor");
                }
                // Video container format info
                final MediaFormat trackFormat = mExtractor.getTrackFormat();
                // The last value of this range caps seek targets in doExtract.
                mVideoDurationRange = MediaFrameTimestampsProvider.getRangeFor(mSourceUri, mExtractor);

                // Fractional rates are truncated, e.g. 29.97 becomes 29; a missing key or a -1
                // result falls back to 30.
                final int frameRate;
                if (trackFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    float realFrameRate = MediaUtils.extractMediaFrameRate(trackFormat);
                    if (realFrameRate != -1) {
                        frameRate = (int) realFrameRate;
                    } else {
                        frameRate = 30;
                    }
                } else {
                    frameRate = 30;
                }

                mVideoDecoderFormatListener.onMetaReceived(mVideoDurationRange, frameRate);

                VideoDecoder.FormatListener.FormatDrawParams formatDrawParams = mVideoDecoderFormatListener.requestDrawParams();
                // Draw params are requested only after the metadata has been reported to the same
                // listener.
                mVideoDecodeParams = new DecodeParams(trackFormat, formatDrawParams.getDrawParams(), formatDrawParams.getDrawSize());
                mVideoKeyFrameTimestamps = MediaFrameTimestampsProvider.getKeyFramesFor(mSourceUri, mExtractor);
            } catch (IOException ioe) {
                SdkLogger.INSTANCE.warning(TAG, "Error while decoding video", ioe);
                // Cleared so the next play() retries initialization.
                mExtractor = null;
                return MediaDecoder.PlayResult.FAILED;
            }
        }

        // Kept separate from extractor setup, so a failed codec setup is retried on the next
        // play() without rebuilding the extractor.
        if (mDecoder == null) {
            try {
                // Create a decoder based on output surface.
                final MediaFormat trackFormat = mExtractor.getTrackFormat();
                mDecoder = MediaCodec.createDecoderByType(trackFormat.getString(MediaFormat.KEY_MIME));

                if (mOutputSurface == null) {
                    // Buffer mode asks for YUV420 semi-planar output, the color format
                    // DecodeParams assumes when sizing a frame as width*height*3/2.
                    trackFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                }
                mDecoder.configure(
                        trackFormat,
                        mOutputSurface,
                        null,
                        0
                );
                mDecoder.start();
            } catch (IOException | MediaCodec.CodecException error) {
                SdkLogger.INSTANCE.warning(TAG, "Error while starting or configuring decoder", error);
                mDecoder = null;
                return MediaDecoder.PlayResult.FAILED;
            }
        }

        try {
            // Runtime errors from the codec or the extractor turn into FAILED; both end of stream
            // and a stop request lead to FINISHED.
            doExtract(mExtractor, mDecoder);
        } catch (Exception exception) {
            SdkLogger.INSTANCE.warning(TAG, "Cannot extract decoding data!", exception);
            return MediaDecoder.PlayResult.FAILED;
        }

        return MediaDecoder.PlayResult.FINISHED;
    }

    private void doExtract(FFmpegMediaExtractor extractor, MediaCodec decoder) {
        // A zero timeout makes both dequeue calls non-blocking, so the loop polls instead of
        // waiting.
        final int TIMEOUT_USEC = 0;
        boolean outputDone = false;
        boolean inputDone = false;
        while (!outputDone && !mIsStopRequested) {
            // Apply a pending seek request.
            if (mSeekPositionUs != -1) {
                mSeekPositionSemaphore.acquireUninterruptibly();

                try {
                    // Clamps to the end of the range, e.g. a request for 12,000,000 µs with a
                    // range ending at 10,000,000 seeks to 10,000,000.
                    final long adjustedSeekPositionUs = Math.min(mSeekPositionUs, mVideoDurationRange.getLast());
                    final boolean needsSeekPerform;
                    // A forward move within one keyframe interval skips the seek and decodes on.
                    // With keyframes [0, 2s, 4s], latest 2.5s and target 3.5s, both searches
                    // return insertion point -3, so there is no seek; a target of 4.5s gives -4
                    // and a target of exactly 4s gives index 2, so both seek. Backward moves and
                    // an empty keyframe list always seek.
                    if (mLatestDecodedPositionUs < adjustedSeekPositionUs && !mVideoKeyFrameTimestamps.isEmpty()) {
                        final int requestedPosIdx = Collections.binarySearch(mVideoKeyFrameTimestamps, adjustedSeekPositionUs);
                        final int currentPosIdx = Collections.binarySearch(mVideoKeyFrameTimestamps, mLatestDecodedPositionUs);
                        needsSeekPerform = requestedPosIdx != currentPosIdx;
                    } else {
                        needsSeekPerform = true;
                    }

                    if (needsSeekPerform) {
                        extractor.seekTo(adjustedSeekPositionUs);
                        // The flush drops buffers queued before the seek; clearing inputDone
                        // resumes feeding even after an earlier end of stream.
                        mDecoder.flush();
                        inputDone = false;
                    }

                    // Reports the requested position, not the clamped one.
                    mVideoDecoderFormatListener.onSeekPerformed(mSeekPositionUs);

                    mSeekPositionUs = -1;
                } finally {
                    mSeekPositionSemaphore.release();
                }
            }

            // Feed more data to the decoder.
            if (!inputDone) {
                int inputBufIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);

                if (inputBufIndex >= 0) {
                    ByteBuffer inputBuf = decoder.getInputBuffer(inputBufIndex);
                    if (inputBuf != null) {
                        int chunkSize = extractor.readSampleData(inputBuf);
                        // A negative size means the extractor has no samples left.
                        if (chunkSize < 0) {
                            // End of stream -- send empty frame with EOS flag set.
                            decoder.queueInputBuffer(inputBufIndex, 0, 0, 0L,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long sampleTime = extractor.getSampleTime();
                            decoder.queueInputBuffer(inputBufIndex, 0, chunkSize,
                                    sampleTime, 0 /*flags*/
                            );

                            // Advances only after the sample has been queued, so the next pass
                            // reads the following sample.
                            extractor.advance();
                        }
                    }
                }
            }
            int decoderOutputIndex = decoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            switch (decoderOutputIndex) {
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    final MediaFormat outputFormat = decoder.getOutputFormat();
                    // Stride, slice height and container size are updated before the listener sees
                    // the params.
                    mVideoDecodeParams.loadMediaFormat(outputFormat);
                    mVideoDecoderFormatListener.onVideoFormatLoaded(mVideoDecodeParams);
                    continue;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;
                default:
                    // Other negative codes from dequeueOutputBuffer are ignored.
                    if (decoderOutputIndex < 0) {
                        break;
                    }
                    // The end-of-stream buffer still goes to handleOutputData, so a last frame
                    // that carries data is delivered too.
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }

                    handleOutputData(decoder, decoderOutputIndex);
                    break;
            }
        }
    }

    private void handleOutputData(MediaCodec decoder, int decoderOutputIndex) {
        // A zero-size buffer, such as a bare end-of-stream marker, is not rendered or handed to
        // the listener.
        final boolean doRender = mBufferInfo.size != 0;
        if (mOutputSurface != null) {
            if (doRender) {
                // render to output surface
                mOutputSurfaceLock.lock();
                // The timestamp is published before releaseOutputBuffer sends the frame to the
                // surface. awaitFrameReceive is called afterwards, so no further output is
                // dequeued until that call returns.
                mLatestDecodedPositionUs = mBufferInfo.presentationTimeUs;
                mSurfaceTimestampRetriever.setLatestFrameTimestampUs(mLatestDecodedPositionUs);

                decoder.releaseOutputBuffer(decoderOutputIndex, true);

                mOutputSurfaceLock.awaitFrameReceive();
            }
        } else {
            try {
                final ByteBuffer outputBuffer = decoder.getOutputBuffer(decoderOutputIndex);
                if (doRender && outputBuffer != null) {
                    // Only full frames go to the listener. For example, a 1920x1088 container
                    // needs 1920*1088*3/2 = 3,133,440 bytes; a shorter buffer is released here. A
                    // frame passed on keeps its index until releaseBuffer is called.
                    if (mVideoDecoderFrameListener != null && outputBuffer.remaining() >= mVideoDecodeParams.getNormalDataSize()) {
                        mVideoDecoderFrameListener.onVideoBufferDecoded(mVideoDecodeParams, decoderOutputIndex, outputBuffer, mBufferInfo.presentationTimeUs, mBufferInfo.flags);
                    } else {
                        decoder.releaseOutputBuffer(decoderOutputIndex, false);
                    }
                    mLatestDecodedPositionUs = mBufferInfo.presentationTimeUs;
                } else {
                    decoder.releaseOutputBuffer(decoderOutputIndex, doRender);
                }
            } catch (Exception exception) {
                // The error is logged and the decode loop goes on with its next pass.
                SdkLogger.INSTANCE.error(TAG, "Cannot decode video buffer!", exception);
            }
        }
    }
}
