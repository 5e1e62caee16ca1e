/*
 * Trims and joins video ranges into new files: for each Params entry, it sets up one encoder and
 * muxer writing to the target file, then runs a VideoTrimWork for each range, in order, against
 * that encoder. All entries share one EGL context. Each range's VideoTrimWork draws its decoded
 * frames through a window surface that wraps the encoder's input surface. Each range is placed on
 * the output timeline after the total length of the ranges before it. When an output is finished,
 * its duration is read back and it is returned as a new VideoRecordRange.
 */
package com.fenriro.sdk.ve.processing;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.ParcelUuid;
import android.util.Size;

import com.fenriro.sdk.core.Rotation;
import com.fenriro.sdk.core.domain.VideoSourceType;
import com.fenriro.sdk.core.encoding.AudioEncodeData;
import com.fenriro.sdk.core.encoding.EncoderAudioSenderThreadFactory;
import com.fenriro.sdk.core.encoding.MediaMuxerWrapper;
import com.fenriro.sdk.core.encoding.sync.EncoderVideoAudioSync;
import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.WindowSurface;
import com.fenriro.sdk.core.media.DurationExtractor;
import com.fenriro.sdk.core.media.RecordingParams;
import com.fenriro.sdk.ve.VETaskException;
import com.fenriro.sdk.ve.data.VideoDrawParams;
import com.fenriro.sdk.ve.domain.VideoRecordRange;
import com.fenriro.sdk.ve.gl.GLSimpleDrawer;
import com.fenriro.sdk.ve.media.VideoDecoderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Internal task to trim video
 */
public final class TrimmerTask {

    private final Context context;

    /**
     * Passed through to each VideoTrimWork to create decoders, and used to read the duration of
     * each finished output.
     */
    private final VideoDecoderFactory mVideoDecoderFactory;
    private final DurationExtractor mVideoDurationExtractor;

    /**
     * Checked only before each Params entry and before each range, so a range that is already
     * being decoded runs to its end before cancelling takes effect.
     */
    private boolean canceled = false;

    public TrimmerTask(Context context,
                       VideoDecoderFactory videoDecoderFactory,
                       DurationExtractor videoDurationExtractor) {
        this.context = context;
        this.mVideoDecoderFactory = videoDecoderFactory;
        this.mVideoDurationExtractor = videoDurationExtractor;
    }

    /**
     * Returns one VideoRecordRange per Params entry, in input order; throws VETaskException on
     * cancel or on any failure.
     */
    public List<VideoRecordRange> execute(List<Params> paramsList) throws VETaskException {
        return trim(paramsList);
    }

    public void cancel() {
        canceled = true;
    }

    private List<VideoRecordRange> trim(List<Params> paramsList) throws VETaskException {

        final List<VideoRecordRange> videoRecordRanges = new ArrayList<>(paramsList.size());
        // One EGL context serves every output. It is released at the end, and also before throwing
        // on cancel, muxer setup failure or range failure.
        final EglCore eglCore = new EglCore(null, 2);

        for (Params params : paramsList) {

            if (canceled) {
                eglCore.release();
                throw new VETaskException("Canceled", null);
            }

            final Size outputSize = params.size;
            final String outputPathString = params.targetFile.getAbsolutePath();
            final boolean removeAudio = params.removeAudio;

            final List<VideoRecordRange> videoRanges = params.videoRanges;
            final EncoderVideoAudioSync encoderSync = new EncoderVideoAudioSync();
            BnBGLUtils.checkGlError("Prepare GL in Export Thread");

            // With removeAudio, empty audio data leaves VideoTrimWork without an audio sender, so
            // it only marks audio as encoded; otherwise a single buffer source is registered, and
            // each range feeds it its own decoded audio.
            final AudioEncodeData audioEncodeData = removeAudio ?
                    AudioEncodeData.getEmpty() :
                    AudioEncodeData.getSingleBufferSource(Uri.EMPTY);

            final MediaMuxerWrapper mediaMuxerWrapper;
            try {
                mediaMuxerWrapper = new MediaMuxerWrapper(null,
                        new EncoderAudioSenderThreadFactory(audioEncodeData.getSources()),
                        outputPathString, audioEncodeData, encoderSync, 0L, 1.0f,
                        RecordingParams.prepareVideoFormatForRecording(params.useHevcIfPossible, outputSize, 1.0f), outputSize, params.useHevcIfPossible);
                // prepare() must succeed before getInputSurface() is used for the window surface
                // below.
                mediaMuxerWrapper.prepare();
            } catch (Exception e) {
                eglCore.release();
                SdkLogger.INSTANCE.warning(VideoTrimWork.TAG, "Cannot trim video", e);
                throw new VETaskException("Cannot trim video!", e);
            }

            // GL draws made while this surface is current go into the encoder, and swapBuffers
            // submits each frame.
            final WindowSurface inputWindowSurface = new WindowSurface(eglCore, mediaMuxerWrapper.getInputSurface(), true);
            mediaMuxerWrapper.startRecording();

            inputWindowSurface.makeCurrent();
            initGLDefaults(outputSize);
            GLSimpleDrawer mDrawer = new GLSimpleDrawer();

            // Running start time of the next range on the output timeline. For example, if the
            // first range reports 3 s, the second range's frames are stamped from 3 s onward.
            long offsetInNs = 0;

            SdkLogger.INSTANCE.debug(VideoTrimWork.TAG, "Trimming video...");

            for (VideoRecordRange videoRange : videoRanges) {

                // Stops and drains the muxer before releasing the drawer, the surface and the
                // context, so that nothing is left recording into released objects.
                if (canceled) {
                    mediaMuxerWrapper.stopRecording();
                    mediaMuxerWrapper.waitForFinish();
                    mDrawer.release();
                    inputWindowSurface.release();
                    eglCore.release();
                    throw new VETaskException("Canceled", null);
                }

                final Uri currentConcatVideo = videoRange.getSourceUri();
                final long currStartCropInNs = CoreTimeUtils.milli2nano(videoRange.getPlayFromMs());
                final long currEndCropInNs = CoreTimeUtils.milli2nano(videoRange.getPlayToMs());

                final VideoTrimWork videoTrimWork =
                        new VideoTrimWork(context, mVideoDecoderFactory,
                                offsetInNs, currStartCropInNs, currEndCropInNs, audioEncodeData, currentConcatVideo, mediaMuxerWrapper, inputWindowSurface, encoderSync, mDrawer,
                                outputSize, videoRange.getRotation(), videoRange.getDrawParams());
                videoTrimWork.process();
                final Long timeOffset = videoTrimWork.getTimeOffset();
                // A null offset means decoding did not finish, encoding failed, or no frame
                // reached the crop start.
                if (timeOffset == null) {
                    mediaMuxerWrapper.stopRecording();
                    mediaMuxerWrapper.waitForFinish();
                    mDrawer.release();
                    inputWindowSurface.release();
                    eglCore.release();
                    throw new VETaskException("Could not process video = " + currentConcatVideo, null);
                } else {
                    // The offset includes one frame period, so the next range starts one frame
                    // after this range's last frame.
                    offsetInNs += timeOffset;
                }
            }

            // waitForFinish must return before the file is read back for its duration, so the
            // muxer has finished writing it.
            mediaMuxerWrapper.stopRecording();
            mediaMuxerWrapper.waitForFinish();

            SdkLogger.INSTANCE.debug(VideoTrimWork.TAG, "Trim completed successfully. Video = " + outputPathString);

            inputWindowSurface.release();
            mDrawer.release();

            VideoRecordRange resultVideo;
            try {
                // The result covers the whole new file, from 0 to its duration, with no rotation,
                // default draw params and a fresh random id.
                final Uri videoUri = Uri.fromFile(new File(outputPathString));
                final long videoDuration = mVideoDurationExtractor.extractDurationMilliSec(context, videoUri, null);
                resultVideo = new VideoRecordRange(new ParcelUuid(UUID.randomUUID()), videoDuration, 1.0f, videoUri, "video/mp4", 0L, videoDuration, Rotation.ROTATION_0, Rotation.ROTATION_0, VideoDrawParams.getDefault(), VideoSourceType.GALLERY, null, false, Uri.EMPTY, 1.0f, true);
            } catch (IOException | IllegalArgumentException e) {
                SdkLogger.INSTANCE.warning(VideoTrimWork.TAG, "Cannot extract video duration from = " + outputPathString, e);
                throw new VETaskException("Cannot extract video duration!", e);
            }

            videoRecordRanges.add(resultVideo);

        }

        eglCore.release();

        return videoRecordRanges;
    }

    /**
     * Sets the state for plain 2D drawing: no culling, depth test or blending, a viewport that
     * covers the output size, and transparent black as the clear colour.
     */
    private static void initGLDefaults(Size size) {

        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glViewport(0, 0, size.getWidth(), size.getHeight());
        GLES20.glClearColor(0f, 0f, 0f, 0f);
    }

    /**
     * Describes one output: the ranges to join in order, the destination file, whether to drop
     * audio, the frame size, and the HEVC preference passed to the encoder setup.
     */
    public static final class Params {

        private final List<VideoRecordRange> videoRanges;

        private final File targetFile;

        private final boolean removeAudio;

        private final Size size;

        private final boolean useHevcIfPossible;

        public Params(List<VideoRecordRange> videoRanges, File targetFile, boolean removeAudio, Size size, boolean useHevcIfPossible) {
            this.videoRanges = videoRanges;
            this.targetFile = targetFile;
            this.removeAudio = removeAudio;
            this.size = size;
            this.useHevcIfPossible = useHevcIfPossible;
        }

        /**
         * Compares removeAudio, the ranges, the target file and the size; hashCode uses the same
         * four fields.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Params params = (Params) o;
            return removeAudio == params.removeAudio &&
                    videoRanges.equals(params.videoRanges) &&
                    targetFile.equals(params.targetFile) &&
                    size.equals(params.size);
        }

        @Override
        public int hashCode() {
            return Objects.hash(videoRanges, targetFile, removeAudio, size);
        }
    }
}
