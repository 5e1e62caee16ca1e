/*
 * Feeds a picture-in-picture compositor with video frames and audio taken from an ExoPlayer. Video
 * is decoded into a Surface backed by a SurfaceTexture on an external GL texture. A draw-data
 * record holding that texture and its transform matrix becomes available through update only after
 * both the first frame and the video size are known. Audio is tapped through a TeeAudioProcessor
 * sink, widened to stereo, timestamped from a running nanosecond counter and pushed to the
 * AudioDataSender handed to play. Inputs given before the player exists wait in mInputs until init
 * or play applies them.
 */
package com.fenriro.sdk.ve.pip;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.audio.TeeAudioProcessor;
import androidx.media3.exoplayer.source.ConcatenatingMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.fenriro.sdk.core.domain.Rational;
import com.fenriro.sdk.core.encoding.AudioDataSender;
import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.media.RecordingParams;
import com.fenriro.sdk.core.media.ReleasableObject;
import com.fenriro.sdk.core.media.SimpleAudioSamplesHolder;
import com.fenriro.sdk.core.pip.PictureInPictureDrawData;
import com.fenriro.sdk.core.pip.PictureInPictureSource;
import com.fenriro.sdk.core.pip.PictureInPictureSourceParams;
import com.fenriro.sdk.core.pip.params.PiPParamsSourceType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;

/**
 * {@link PictureInPictureSource} based on {@link ExoPlayer}.
 */
public class ExoPlayerPiPSource implements PictureInPictureSource {

    public static final String TAG = "ExoPlayerPiPSource";

    private final Context mContext;
    private GLDrawBundle mGLDrawBundle;
    private ExoPlayer mPlayerVideo;

    /**
     * Single audio source descriptor; its id tags every buffer sent, and it is exposed only while
     * the audio format is accepted.
     */
    private final AudioEncodeSourceParams mAudioEncodeSourceParams = new AudioEncodeSourceParams.BufferAudio();

    /**
     * Timestamp of the next audio buffer. play sets it, and sendAudioData advances it by each
     * buffer's duration.
     */
    private long mTimeNs;
    /**
     * Recomputed on every sink flush from the audio format; it gates both sending and
     * getAudioEncodeParams.
     */
    private boolean mShouldSendAudio = false;

    /**
     * Pending inputs, where null means nothing is pending. It starts as an empty list, so the
     * first init prepares the player with no media.
     */
    private List<PictureInPictureSourceParams> mInputs = Collections.emptyList();
    private AudioDataSender mAudioDataSender;

    public ExoPlayerPiPSource(Context context) {
        mContext = context;
    }

    @Override
    public void init() {
        SdkLogger.INSTANCE.debug(TAG, "Init");
        // The bundle is built once and reused, so repeat inits keep the same texture and surface.
        if (mGLDrawBundle == null) {
            mGLDrawBundle = new GLDrawBundle();
        } else {
            // Forces a fresh first-frame check before the draw data is rebuilt.
            mGLDrawBundle.reset();
        }

        if (mPlayerVideo == null) {
            // listen player's audio processor
            AudioListenerRendererFactory audioRendererFactory = new AudioListenerRendererFactory(
                    mContext,
                    new TeeAudioProcessor.AudioBufferSink() {

                        // Assumed stereo until the first flush reports the real channel count.
                        private int mChannelCount = 2;

                        @Override
                        public void flush(int sampleRateHz, int channelCount, @C.PcmEncoding int encoding) {
                            // Audio is forwarded only for 16-bit PCM at
                            // RecordingParams.getAudioSampleRate(); 16-bit audio at any other
                            // rate, or any other encoding, turns sending off.
                            mShouldSendAudio = (encoding == C.ENCODING_PCM_16BIT && sampleRateHz == RecordingParams.getAudioSampleRate());
                            mChannelCount = channelCount;
                        }

                        @Override
                        public void handleBuffer(ByteBuffer buffer) {
                            sendAudioData(buffer, mChannelCount);
                        }
                    }
            );
            mPlayerVideo = new ExoPlayer.Builder(mContext, audioRendererFactory)
                    .setTrackSelector(new DefaultTrackSelector(mContext, new AdaptiveTrackSelection.Factory()))
                    .build();
            // Runs only when the player is first built, because setupPlayer adds a new listener on
            // every call.
            mGLDrawBundle.setupPlayer(mPlayerVideo);
        }

        if (mInputs != null) {
            preparePlayerWithInputs(mInputs);
            // Cleared so that play does not prepare the same inputs a second time.
            mInputs = null;
        }
    }

    @Override
    public void prepareToPlay() {
        // does nothing
    }

    @Override
    public boolean isReadyToPlay() {
        // Always true; the player's own state is not consulted.
        return true;
    }

    @Override
    public void setVolume(float volume) {
        SdkLogger.INSTANCE.debug(TAG, "setVolume = " + volume);
        if (mPlayerVideo != null) {
            mPlayerVideo.setVolume(volume);
        }
    }

    @Override
    public void onUpdateFinished() {
        // does nothing
    }

    @Override
    public void play(AudioDataSender audioDataSender, long startTimeNs) {
        SdkLogger.INSTANCE.debug(TAG, "play");
        // The sender and start time are kept for stamping the audio buffers that arrive later.
        mAudioDataSender = audioDataSender;
        mTimeNs = startTimeNs;

        if (mPlayerVideo != null) {
            // Applies inputs that arrived while no player existed and that init has not yet
            // consumed.
            if (mInputs != null) {
                preparePlayerWithInputs(mInputs);
                mInputs = null;
            }

            mPlayerVideo.setPlayWhenReady(true);
        }
    }

    @Override
    public void input(@NonNull List<PictureInPictureSourceParams> inputs) {
        SdkLogger.INSTANCE.debug(TAG, "input = " + inputs);
        // With a live player the inputs take effect at once; otherwise they are stored for init.
        if (mPlayerVideo != null) {
            preparePlayerWithInputs(inputs);
        } else {
            mInputs = inputs;
        }
    }

    @Override
    public void stop() {
        SdkLogger.INSTANCE.debug(TAG, "Stop");
        if (mPlayerVideo != null) {
            mPlayerVideo.pause();
        }
    }

    @Override
    public void seekTo(long timeMs) {
        if (mPlayerVideo != null) {
            // Wraps the target into the playlist length, e.g. 12000 ms on a 5000 ms playlist seeks
            // to 2000 ms.
            mPlayerVideo.seekTo(timeMs % mPlayerVideo.getDuration());
        }
    }

    private ConcatenatingMediaSource buildMediaSource(List<PictureInPictureSourceParams> inputs) {
        final DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(
                mContext,
                Util.getUserAgent(mContext, "fenriro")
        );
        final ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);

        // Atomic, so the clips are handled as one item for repeating and shuffling.
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(true);
        // Each input becomes a progressive source for its URI, in list order.
        for (PictureInPictureSourceParams input : inputs) {
            concatenatingMediaSource.addMediaSource(mediaSourceFactory.createMediaSource(MediaItem.fromUri(input.getUri())));
        }

        return concatenatingMediaSource;
    }

    @Nullable
    @Override
    public PictureInPictureDrawData update(long frameTimeNs) {
        // Null until init; after that, null until GLDrawBundle has seen both a frame and a size.
        return mGLDrawBundle != null ? mGLDrawBundle.mDrawData : null;
    }

    @NonNull
    @Override
    public PiPParamsSourceType getType() {
        return PiPParamsSourceType.EXTRA;
    }

    @Nullable
    @Override
    public AudioEncodeSourceParams getAudioEncodeParams() {
        return mShouldSendAudio ? mAudioEncodeSourceParams : null;
    }

    @Override
    public void release() {
        if (mGLDrawBundle != null) {
            // After release both fields are null, so a later init builds a new bundle and a new
            // player.
            mGLDrawBundle.release();
        }
        if (mPlayerVideo != null) {
            mPlayerVideo.release();
        }

        mGLDrawBundle = null;
        mPlayerVideo = null;
    }

    /**
     * Stamps each buffer with mTimeNs as a Rational over one second in nanoseconds, then advances
     * the clock by the buffer's duration so that consecutive buffers follow each other.
     */
    public void sendAudioData(ByteBuffer buffer, int channelCount) {
        if (mAudioDataSender != null && mShouldSendAudio) {
            ByteBuffer audioSource = getAudioBuffer(buffer, channelCount);
            mAudioDataSender.sendAudioData(
                    mAudioEncodeSourceParams.getId(),
                    new SimpleAudioSamplesHolder(
                            new Rational(mTimeNs, CoreTimeUtils.second2nano(1.0)), audioSource
                    )
            );
            // Duration is derived from the byte length of the stereo buffer, not from the input
            // buffer.
            long audioSourceNanoSec = RecordingParams.audioBufferPosition2TimeNanoSec(audioSource.limit());
            mTimeNs += audioSourceNanoSec;
        }
    }

    /*
    We support only stereo now
    */
    private ByteBuffer getAudioBuffer(ByteBuffer input, int channelCount) {
        final ByteBuffer res;
        // Reads from the start no matter where the sink left the buffer's position.
        input.rewind();
        if (channelCount == 2) {
            // Stereo is copied unchanged.
            res = ByteBuffer.allocateDirect(input.limit());
            res.put(input);
        } else {
            // Any count other than 2 is read as single 16-bit samples, and each one is written
            // twice, so 1024 input bytes become 2048 output bytes.
            res = ByteBuffer.allocateDirect(input.limit() * 2).order(input.order());

            // we just duplicate samples
            while (input.hasRemaining()) {
                short sample = input.getShort();
                res.putShort(sample);
                res.putShort(sample);
            }
        }

        // The output is rewound for its reader, and the input is rewound so the sink's buffer is
        // left at its start.
        res.order(ByteOrder.nativeOrder()).rewind();
        input.rewind();
        return res;
    }

    private void preparePlayerWithInputs(List<PictureInPictureSourceParams> inputs) {
        final MediaSource mediaSource = buildMediaSource(inputs);
        mPlayerVideo.setMediaSource(mediaSource);

        // Volume comes from the first input, clamped to the range 0 to 1, e.g. 1.5 gives 1 and
        // -0.2 gives 0. With no inputs it is 1.
        final float volume = inputs.isEmpty() ? 1f : Math.max(0f, Math.min(1f, inputs.get(0).getPlaybackVolume()));
        SdkLogger.INSTANCE.debug(TAG, "Prepare player: volume = " + volume + ", inputs = " + inputs);
        setVolume(volume);
        // Prepared only after the source and volume are set.
        mPlayerVideo.prepare();
    }

    /**
     * Owns the external texture, the SurfaceTexture and the Surface that the player renders into,
     * and builds the draw data from them.
     */
    private static class GLDrawBundle implements ReleasableObject {

        private final Surface mVideoSurface;
        private final SurfaceTexture mSurfaceTexture;
        private final int mTextureID;

        /**
         * Refreshed on every frame. The same array is handed to the draw data, so later matrices
         * reach it without rebuilding the record.
         */
        private final float[] mTextureMatrix = new float[16];
        private boolean mWasFirstFrame;
        private Size mVideoSize;
        private PictureInPictureDrawData mDrawData;

        {
            // Runs at construction, so the GL texture is created on whatever thread builds the
            // bundle.
            Matrix.setIdentityM(mTextureMatrix, 0);
            mTextureID = BnBGLUtils.createExternalTextureObject();
            mSurfaceTexture = new SurfaceTexture(mTextureID);
            mSurfaceTexture.setOnFrameAvailableListener(surfaceTexture -> {
                // Only the first frame after construction or reset triggers computeDrawData; later
                // frames just latch the image.
                if (!mWasFirstFrame) {
                    mWasFirstFrame = true;
                    computeDrawData();
                }

                // Latches the newest frame into the external texture and then reads the transform
                // that goes with it.
                mSurfaceTexture.updateTexImage();
                mSurfaceTexture.getTransformMatrix(mTextureMatrix);
            });
            mVideoSurface = new Surface(mSurfaceTexture);
            BnBGLUtils.checkGlError("Create GLDrawBundle");
        }

        public void reset() {
            SdkLogger.INSTANCE.debug(TAG, "Reset");
            mWasFirstFrame = false;
        }

        public void setupPlayer(ExoPlayer player) {
            SdkLogger.INSTANCE.debug(TAG, "Setup player");
            player.setVideoSurface(mVideoSurface);
            player.addListener(new Player.Listener() {

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                    mVideoSize = new Size(videoSize.width, videoSize.height);
                    // The buffer size follows the video size, and the draw data is rebuilt with
                    // the new dimensions.
                    mSurfaceTexture.setDefaultBufferSize(videoSize.width, videoSize.height);
                    computeDrawData();
                }

            });
        }

        @Override
        public void release() {
            SdkLogger.INSTANCE.debug(TAG, "Release");
            if (mVideoSurface != null) {
                mVideoSurface.release();
            }
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
            }
            // Deleting the texture needs a current GL context on the calling thread.
            GLES20.glDeleteTextures(1, new int[]{mTextureID}, 0);
        }

        private void computeDrawData() {
            // The record needs both a frame and a size, so whichever of them arrives second builds
            // it.
            if (mWasFirstFrame && mVideoSize != null) {
                mDrawData = new PictureInPictureDrawData(
                        mTextureID,
                        true,
                        true,
                        mTextureMatrix,
                        mVideoSize.getWidth(),
                        mVideoSize.getHeight()
                );
            }
        }

    }

}
