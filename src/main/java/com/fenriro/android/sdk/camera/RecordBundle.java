/*
 * Holds one recording session. It prepares a media muxer, passes itself to the render handler,
 * turns render timestamps into speed-scaled encoder timestamps, and sends music to a separate WAV
 * encoder when music sources are given. The expected order is prepareRecord, then setupSurface
 * followed by swapBuffers for each frame, then stopRecording and release.
 */
package com.fenriro.android.sdk.camera;

import android.net.Uri;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenriro.sdk.core.MediaEncodingCompletedListener;
import com.fenriro.sdk.core.encoding.AudioDataSender;
import com.fenriro.sdk.core.encoding.AudioEncodeData;
import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.encoding.EncoderAudioSenderThreadFactory;
import com.fenriro.sdk.core.encoding.MediaMuxerWrapper;
import com.fenriro.sdk.core.encoding.sync.EncoderAudioVideoStartSync;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.WindowSurface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordBundle {
    @NonNull
    private final String mFileName;
    private final float mSpeed;
    @NonNull
    private final RenderHandler mRenderHandler;
    @NonNull
    private final CameraRecordingListenerHandler mRecordingListenerHandler;
    @NonNull
    private final MediaEncodingCompletedListener mRecordingCompletedListener;
    @NonNull
    private final List<AudioEncodeSourceParams> mMicRecordData;
    @Nullable
    private final String mAdditionalAudioFileName;
    @Nullable
    private final PiPAudioEncoder mPiPAudioEncoder;
    @NonNull
    private final Size mRenderSize;
    private final boolean mUseHevcIfPossible;

    private MediaMuxerWrapper mMuxerWrapper;
    private WindowSurface mInputWindowSurface;
    /**
     * A value of -1 means no frame has been swapped yet; the first swapBuffers call replaces it
     * with that frame's time.
     */
    private long mStartFrameNs = -1;
    /**
     * Volatile so a flag written by stopRecording is seen by the thread that calls setupSurface.
     */
    private volatile boolean mIsStopped = false;

    RecordBundle(@NonNull String fileName,
                 float speed,
                 @NonNull RenderHandler renderHandler,
                 @NonNull CameraRecordingListenerHandler recordingListenerHandler,
                 @NonNull Size renderSize,
                 @NonNull List<AudioEncodeSourceParams> musicRecordData,
                 @NonNull List<AudioEncodeSourceParams> micRecordData,
                 boolean useHevcIfPossible) {
        mFileName = fileName;
        mSpeed = speed;
        mRenderHandler = renderHandler;
        mRecordingListenerHandler = recordingListenerHandler;
        mRenderSize = renderSize;

        // With no music sources, only the mic sources feed the muxer, and there is no WAV side
        // file and no PiP encoder. Otherwise the music goes to its own encoder writing fileName +
        // ".wav", and the muxer gets the mic list alone.
        if (musicRecordData.isEmpty()) {
            mAdditionalAudioFileName = null;
            mPiPAudioEncoder = null;

            List<AudioEncodeSourceParams> sumParams = new ArrayList<>();
            sumParams.addAll(micRecordData);
            sumParams.addAll(musicRecordData);
            mMicRecordData = sumParams;
        } else {
            mMicRecordData = micRecordData;
            mAdditionalAudioFileName = fileName + ".wav";
            mPiPAudioEncoder = new PiPAudioEncoder(mAdditionalAudioFileName, musicRecordData);
        }
        mRecordingCompletedListener = (file, duration, error) -> {
            // Completion is passed on only if the file exists, a duration other than -1 is known,
            // or an error occurred. In any other case neither handler hears about it.
            if (file.exists() || duration != -1 || error != null) {
                mRenderHandler.onMediaEncodingCompleted(file, duration, error);
                RecordedVideoInfo renderedVideoInfo = new RecordedVideoInfo(
                        file,
                        mAdditionalAudioFileName != null ? new File(mAdditionalAudioFileName) : null,
                        duration,
                        !micRecordData.isEmpty()
                );
                mRecordingListenerHandler.sendRecordingCompleted(renderedVideoInfo);
            }
        };
        mUseHevcIfPossible = useHevcIfPossible;
    }

    void prepareRecord() {
        try {
            mIsStopped = false;
            // The audio sender factory and the encode data both use the mic list chosen in the
            // constructor.
            mMuxerWrapper = new MediaMuxerWrapper(
                    mRecordingCompletedListener,
                    new EncoderAudioSenderThreadFactory(mMicRecordData),
                    mFileName,
                    new AudioEncodeData(mMicRecordData, Uri.EMPTY),
                    null,
                    null,
                    mSpeed,
                    null,
                    mRenderSize,
                    mUseHevcIfPossible
            );

            mMuxerWrapper.prepare();

            mMuxerWrapper.startRecording();

            // The render handler gets this bundle only after prepare and start succeed, so frames
            // are never routed to a muxer that failed.
            mRenderHandler.sendRecordBundle(this);
        } catch (Exception e) {
            // On any failure the error goes to the recording listener, and the render handler
            // never receives this bundle.
            mRecordingListenerHandler.sendPrepareRecordError(e);
        }
    }

    /**
     * Frees only the encoder window surface. The muxer is ended through stopRecording.
     */
    public void release() {
        if (null != mInputWindowSurface) {
            mInputWindowSurface.release();
            mInputWindowSurface = null;
        }
    }

    /**
     * @see MediaMuxerWrapper#frameAvailableSoon()
     */
    void frameAvailableSoon() {
        mMuxerWrapper.frameAvailableSoon();
    }

    void stopRecording() {
        // Set first so that setupSurface rejects any further frames while the encoders shut down.
        mIsStopped = true;
        if (mPiPAudioEncoder != null) {
            mPiPAudioEncoder.stop();
        }
        mMuxerWrapper.stopRecording();
    }

    /**
     * Needs a window surface that an earlier setupSurface call has already created. The return
     * value is the scaled time since the first frame: with a first frame at 1,000,000 ns, a
     * current frame at 3,000,000 ns and speed 2, it returns 1,000,000.
     */
    long swapBuffers(long timeNs) {
        if (mStartFrameNs == -1) {
            mStartFrameNs = timeNs;
        }

        // The encoder timestamp is scaled from the muxer's own base frame, not from this bundle's
        // first frame.
        long newTimeNs = adjustTimestamp(mMuxerWrapper.getRecordBaseFrame(), timeNs);
        EncoderAudioVideoStartSync startSync = mMuxerWrapper.getStartSync();
        if (null != startSync) {
            startSync.onVideoFrameReceived(newTimeNs);
        }
        mInputWindowSurface.setPresentationTime(newTimeNs);
        mInputWindowSurface.swapBuffers();

        // build time result
        return adjustTimestamp(mStartFrameNs, timeNs) - mStartFrameNs;
    }

    /**
     * @return true when surface can draw
     */
    boolean setupSurface(EglCore core, long timeNs) {
        // Returns false, meaning the frame is skipped, once the bundle is stopped or while the
        // start sync rejects the pending frame.
        if (mIsStopped) {
            return false;
        }
        EncoderAudioVideoStartSync startSync = mMuxerWrapper.getStartSync();
        if ((null != startSync)) {
            long newTimeNs = adjustTimestamp(mMuxerWrapper.getRecordBaseFrame(), timeNs);
            if (!startSync.onVideoFramePending(newTimeNs)) {
                return false;
            }
        }

        // set up the surface only when there is no start sync or it accepts the frame
        if (null == mInputWindowSurface) {
            // Created lazily on the first accepted frame, over the muxer's input surface, and
            // reused for every later frame.
            mInputWindowSurface = new WindowSurface(core, mMuxerWrapper.getInputSurface(), true);
        }

        return mInputWindowSurface.makeCurrentResult();
    }

    /**
     * Stretches time since the base by 1/speed. With base 1000, current 3000 and speed 2, the
     * result is 1000 + 0.5 × 2000 = 2000. With speed 0.5 it is 1000 + 2 × 2000 = 5000.
     */
    private long adjustTimestamp(long baseFrame, long currentTimeNs) {
        return baseFrame + (long) ((1.0 / mSpeed) * (currentTimeNs - baseFrame));
    }

    /**
     * @return object for audio sender, if PiP mode enabled it will return PiPAudioEncoder, otherwise MediaMuxerWrapper.
     */
    public @Nullable
    AudioDataSender getPiPAudioSender() {
        // Returns null before prepareRecord has built the muxer, unless a PiP encoder exists.
        if (mPiPAudioEncoder != null) {
            return mPiPAudioEncoder;
        } else if (mMuxerWrapper != null) {
            return mMuxerWrapper.getAudioSender();
        } else {
            return null;
        }
    }
}
