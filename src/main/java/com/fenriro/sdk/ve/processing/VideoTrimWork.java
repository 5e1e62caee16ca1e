/*
 * Decodes one source video between a start and an end crop time and pushes its frames and audio
 * into an encoder that is already recording. process() preloads the source's audio for the crop
 * window, or allocates a fallback buffer, and then seeks a decoder to the crop start and plays it.
 * The format listener sets up YUV textures whenever a format loads. The frame listener skips
 * frames before the crop start, uploads and draws each frame in range to the encoder surface, and
 * sends the matching slice of audio. Each frame is stamped relative to the first kept frame plus a
 * global offset. Afterwards, getTimeOffset() reports how much timeline the segment used, or null
 * on failure.
 */
package com.fenriro.sdk.ve.processing;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Size;

import com.fenriro.sdk.core.Rotation;
import com.fenriro.sdk.core.domain.Rational;
import com.fenriro.sdk.core.encoding.AudioDataSender;
import com.fenriro.sdk.core.encoding.AudioEncodeData;
import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.encoding.MediaMuxerWrapper;
import com.fenriro.sdk.core.encoding.sync.EncoderVideoAudioSync;
import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.GlViewport;
import com.fenriro.sdk.core.gl.WindowSurface;
import com.fenriro.sdk.core.media.RecordingParams;
import com.fenriro.sdk.core.media.SimpleAudioSamplesHolder;
import com.fenriro.sdk.ve.data.VideoDrawParams;
import com.fenriro.sdk.ve.ext.TimeUtils;
import com.fenriro.sdk.ve.gl.GLSimpleDrawer;
import com.fenriro.sdk.ve.media.AudioDecodeWork;
import com.fenriro.sdk.ve.media.DecodeParams;
import com.fenriro.sdk.ve.media.DecoderOutputBuffer;
import com.fenriro.sdk.ve.media.MediaDecoder;
import com.fenriro.sdk.ve.media.MediaGLUtils;
import com.fenriro.sdk.ve.media.VideoDecoder;
import com.fenriro.sdk.ve.media.VideoDecoderFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import kotlin.ranges.LongRange;

public class VideoTrimWork {

    static final String TAG = "VideoTrimWork";

    /**
     * Audio is sent in chunks of at most this many bytes; longer spans are split by sendAudioData.
     */
    private static final int MAX_BUFFER_SIZE = 20480;

    private final VideoDecoderFactory mVideoDecoderFactory;
    private final GLSimpleDrawer mDrawer;
    /**
     * Crop bounds in nanoseconds on the source's own timeline.
     */
    private final long mStartCropNs;
    private final long mEndCropNs;
    /**
     * Output-timeline time at which this segment starts; added to every video and audio timestamp.
     */
    private final long mGlobalOffset;

    private final Context mContext;
    private final Uri mSourceUri;
    private final EncoderVideoAudioSync mEncoderSync;

    private VideoDecoder mPlayerVideo;
    private ByteBuffer mAudioBuffer;
    private final AudioEncodeSourceParams mAudioEncodeSourceParams;

    private final GlViewport mViewport;
    private final VideoDrawParams mDrawParams;
    private final AudioDataSender mAudioSender;
    /**
     * Filled by makeYUVTextures when a format loads and deleted at the end of process().
     */
    private final int[] mTextures = new int[3];
    /**
     * Used to add one frame period in getTimeOffset; it stays 30 unless the decoder reports frame
     * rate metadata.
     */
    private long mFrameRate = 30L;

    /**
     * Timestamp of the first frame at or after the crop start. It stays null until such a frame
     * arrives, and process() resets it to null on failure, which makes getTimeOffset() return
     * null.
     */
    private Long mFirstFrameTimeNs;
    private long mLastFrameTimeNs;

    /**
     * Set by the frame callback when the muxer throws, and checked after play() returns.
     */
    private volatile boolean mIsFailed = false;

    private final VideoDecoder.FormatListener mVideoDecoderFormatListener;
    private final DecoderOutputBuffer.FrameListener mVideoDecoderFrameListener;

    public VideoTrimWork(Context context, VideoDecoderFactory videoDecoderFactory,
                         long nanoSecOffset, long startCropNanoSec, long endCropNanoSec,
                         AudioEncodeData audioEncodeData,
                         Uri sourceUri,
                         MediaMuxerWrapper mediaMuxerWrapper,
                         WindowSurface inputWindowSurface, EncoderVideoAudioSync encoderSync,
                         GLSimpleDrawer simpleDrawer, Size viewportSize,
                         Rotation rotation, VideoDrawParams drawParams) {

        this.mVideoDecoderFactory = videoDecoderFactory;
        this.mGlobalOffset = nanoSecOffset;
        this.mStartCropNs = startCropNanoSec;
        this.mEndCropNs = endCropNanoSec;
        this.mContext = context;
        this.mSourceUri = sourceUri;
        this.mDrawer = simpleDrawer;
        this.mEncoderSync = encoderSync;
        // Only the first audio source is used; it is null when audio is disabled, which turns the
        // audio send into a no-op.
        this.mAudioEncodeSourceParams = audioEncodeData.isEmpty() ? null : audioEncodeData.getSources().get(0);
        this.mViewport = new GlViewport(0, 0, viewportSize.getWidth(), viewportSize.getHeight());
        this.mDrawParams = drawParams;
        this.mAudioSender = audioEncodeData.isEmpty() ? null : mediaMuxerWrapper.getAudioSender();

        mVideoDecoderFormatListener = new VideoDecoder.FormatListener() {

            @Override
            public VideoDecoder.FormatListener.FormatDrawParams requestDrawParams() {
                return new VideoDecoder.FormatListener.FormatDrawParams(mDrawParams, new Size(mViewport.getWidth(), mViewport.getHeight()));
            }

            @Override
            public void onVideoFormatLoaded(DecodeParams params) {

                // Applies the range's rotation to the decode params before the texture storage is
                // sized from them.
                params.applyExternalRotate(rotation.getAngle());

                // Deletes any textures from an earlier format before creating new ones, so a
                // format change does not leave old ones behind.
                GLES30.glDeleteTextures(mTextures.length, mTextures, 0);
                // create output buffer texture name
                BnBGLUtils.makeYUVTextures(mTextures);
                // Create gl texture storages
                MediaGLUtils.createTextureStorage(params, mTextures);
            }

            @Override
            public void onSeekPerformed(long mcs) {
            }

            @Override
            public void onMetaReceived(LongRange range, int frameRate) {
                mFrameRate = frameRate;
            }
        };

        mVideoDecoderFrameListener = new DecoderOutputBuffer.FrameListener() {

            // Byte position in mAudioBuffer up to which audio has already been sent.
            private int mLocalAudioPosition;

            @Override
            public void onVideoBufferDecoded(DecodeParams decodeParams, int bufferIndex, ByteBuffer yuvBuffer, long ptsMicro, int flags) {

                final long ptsNano = CoreTimeUtils.micro2nano(ptsMicro);

                // Frames are counted from the first one at or past the crop start. For example,
                // with a 2 s start and frames at 1.98 s and 2.01 s, mFirstFrameTimeNs becomes 2.01
                // s.
                if (ptsNano >= mStartCropNs && mFirstFrameTimeNs == null) {
                    mFirstFrameTimeNs = ptsNano;
                }

                if (mFirstFrameTimeNs == null) {
                    mPlayerVideo.releaseBuffer(bufferIndex);
                } else {
                    // The first frame past the crop end is not drawn; audio is flushed up to the
                    // end crop before the decoder is stopped.
                    if (ptsNano > mEndCropNs) {
                        // termination
                        processAudio(mEndCropNs, false);
                        mPlayerVideo.requestStop();
                        mPlayerVideo.releaseBuffer(bufferIndex);
                        return;
                    }

                    // update textures data from buffer
                    MediaGLUtils.updateTexturesData(decodeParams, mTextures, yuvBuffer);

                    // The buffer is released right after its data is copied into textures, before
                    // the wait for the encoder.
                    mPlayerVideo.releaseBuffer(bufferIndex);

                    // video recording
                    mEncoderSync.waitForEncodingReady();

                    // Audio is handled between readiness and drawing; each path sets the
                    // audio-encoded flag or sends data.
                    mEncoderSync.setEncodingStarted();

                    if (audioEncodeData.isEmpty()) {
                        mEncoderSync.setAudioEncoded();
                    } else {
                        processAudio(ptsNano, true);
                    }

                    mLastFrameTimeNs = ptsNano;

                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                    mViewport.setGLViewport();
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                    // draw frame to the window
                    mDrawer.draw(decodeParams, mTextures);

                    // draw frame to the encoder
                    inputWindowSurface.setPresentationTime(ptsNano - mFirstFrameTimeNs + nanoSecOffset);
                    inputWindowSurface.swapBuffers();

                    try {
                        mediaMuxerWrapper.frameAvailableSoon();
                    } catch (IllegalStateException e) {
                        mIsFailed = true;
                        // interrupt playing process
                        mPlayerVideo.requestStop();
                    }
                }
            }

            private void processAudio(long ptsNano, boolean isSendFullBuffer) {

                // For a normal frame, audio is sent in blocks of channelCount*2048 bytes. At
                // termination, the block is one sample frame (format bytes × channels), so the
                // flush goes up to the exact end.
                final int partSize = isSendFullBuffer ?
                        (RecordingParams.getChannelCount() * 2048) :
                        (RecordingParams.getAudioFormatBytes() * RecordingParams.getChannelCount());

                try {
                    final long relPtsNano = ptsNano - mFirstFrameTimeNs;
                    // send audio data only if there is new data up to the current position
                    final int currentAudioPosition = TimeUtils.audioTimeNanoSec2BufferPositionBlocked(relPtsNano, partSize);
                    // Only audio between the last sent position and the current one is sent; if
                    // there is none, the sync is still marked as encoded so the video side does
                    // not wait.
                    final int length = currentAudioPosition - mLocalAudioPosition;
                    if (length > 0) {
                        sendAudioData(mAudioBuffer, mLocalAudioPosition, length);
                        mLocalAudioPosition = currentAudioPosition;
                    } else {
                        mEncoderSync.setAudioEncoded();
                    }
                } catch (Exception e) {
                    // still need to feed Audio Encoder, otherwise App will freeze
                    SdkLogger.INSTANCE.error(TAG, "Cannot process audio!", e);
                    // This fallback sends a single sample frame of zeros stamped at the time
                    // relative to the first frame.
                    sendAudioData(ByteBuffer.allocate(RecordingParams.getAudioFormatBytes() * RecordingParams.getChannelCount()), ptsNano - mFirstFrameTimeNs);
                }
            }
        };
    }

    /**
     * Splits a span into chunks, each stamped with the time of its own byte offset. For example,
     * 50000 bytes from offset 0 are sent as 20480 bytes at 0, 20480 at 20480 and 9040 at 40960.
     */
    private void sendAudioData(ByteBuffer srcBuffer, int offset, int length) {
        if (srcBuffer != null) {
            // split audio data into several sendAudioData calls
            while (length > MAX_BUFFER_SIZE) {
                long ptsNano = mGlobalOffset + RecordingParams.audioBufferPosition2TimeNanoSec(offset);
                sendAudioData(getNewBufferFromPosition(srcBuffer, offset, MAX_BUFFER_SIZE), ptsNano);
                length -= MAX_BUFFER_SIZE;
                offset += MAX_BUFFER_SIZE;
            }
            long ptsNano = mGlobalOffset + RecordingParams.audioBufferPosition2TimeNanoSec(offset);
            sendAudioData(getNewBufferFromPosition(srcBuffer, offset, length), ptsNano);
        } else {
            mEncoderSync.setAudioEncoded();
        }
    }

    /**
     * Changes the source buffer's position and returns a view that shares its content, starting
     * there and limited to min(length, source limit).
     */
    public static ByteBuffer getNewBufferFromPosition(ByteBuffer buffer, int position, int length) {
        ((Buffer) buffer).position(position);
        ByteBuffer newBuffer = buffer.slice();
        ((Buffer) newBuffer).limit(Math.min(length, buffer.limit()));
        return newBuffer;
    }

    /**
     * Timestamps are passed as a Rational of nanoseconds over one second of nanoseconds.
     */
    private void sendAudioData(ByteBuffer buffer, long ptsNano) {
        if (mAudioSender != null && mAudioEncodeSourceParams != null) {
            mAudioSender.sendAudioData(mAudioEncodeSourceParams.getId(),
                    new SimpleAudioSamplesHolder(new Rational(ptsNano, CoreTimeUtils.second2nano(1.0)), buffer));
        }
    }

    public void process() {

        try {
            // Decodes normalized audio for only the crop window, so byte positions in the buffer
            // are relative to the crop start.
            if (mAudioEncodeSourceParams != null) {// preload audio array
                mAudioBuffer = (AudioDecodeWork.decode(mContext, mSourceUri, AudioDecodeWork.Mode.NORMALIZED,
                        new Rational(mStartCropNs, CoreTimeUtils.second2nano(1.0)),
                        new Rational(mEndCropNs, CoreTimeUtils.second2nano(1.0))))
                        .getByteBuffer();
            }
        } catch (Exception e) {
            // Audio decoding failure is not fatal; the fallback buffer below is used instead.
            e.printStackTrace();
        }

        if (mAudioBuffer == null) {// empty audio buffer
            // Fallback buffer sized for the crop duration, used when audio is disabled or could
            // not be decoded.
            mAudioBuffer = TimeUtils.allocateUsualAudioBuffer(mEndCropNs - mStartCropNs);
        }

        mPlayerVideo = mVideoDecoderFactory.getVideoDecoder(mContext, mSourceUri, new DecoderOutputBuffer(mVideoDecoderFrameListener), mVideoDecoderFormatListener);

        // player starts from the crop start position
        mPlayerVideo.seekTo(CoreTimeUtils.nano2micro(mStartCropNs));
        final MediaDecoder.PlayResult playResult = mPlayerVideo.play();

        mPlayerVideo.clear();

        // play() returns before the check; a result other than FINISHED, or a muxer failure during
        // playback, marks the whole segment as failed by clearing mFirstFrameTimeNs.
        if (playResult != MediaDecoder.PlayResult.FINISHED || mIsFailed) {
            SdkLogger.INSTANCE.error(TAG, "Cannot trim video: unable to decode!", null);
            mFirstFrameTimeNs = null;
        }

        GLES30.glDeleteTextures(mTextures.length, mTextures, 0);
        BnBGLUtils.checkGlErrorNoException("Clear YUV Textures");
    }

    /**
     * Reports the segment's length as the span from the first to the last drawn frame plus one
     * frame period. For example, frames from 2.0 s to 4.9667 s at 30 fps give about 3.0 s.
     */
    public Long getTimeOffset() {
        return mFirstFrameTimeNs == null ? null : mLastFrameTimeNs - mFirstFrameTimeNs + TimeUnit.SECONDS.toNanos(1L) / mFrameRate;
    }
}
