package com.fenriro.sdk.core.media;

import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Size;

/**
 * The audio and video parameters the SDK records, mixes and exports with: 44.1 kHz stereo 16-bit
 * PCM, 30 fps video with a bit rate that grows with the frame area.
 */
public final class RecordingParams {

    private static final int AUDIO_SAMPLE_RATE = 44100;
    private static final int CHANNEL_COUNT = 2;
    private static final int AUDIO_FORMAT_BYTES = 2;
    private static final int VIDEO_FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL_SEC = 1;
    // Bits per pixel per second at 30 fps: 720x1280 gives about 8.3 Mbit/s.
    private static final float BITS_PER_PIXEL = 9f;

    private RecordingParams() {
    }

    public static int getAudioSampleRate() {
        return AUDIO_SAMPLE_RATE;
    }

    public static int getChannelCount() {
        return CHANNEL_COUNT;
    }

    public static int getChannelConfig() {
        return AudioFormat.CHANNEL_IN_STEREO;
    }

    public static int getAudioFormatEncoding() {
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    /** Bytes of one sample of one channel. */
    public static int getAudioFormatBytes() {
        return AUDIO_FORMAT_BYTES;
    }

    /** Bytes of one sample frame, all channels. */
    public static int getAudioSampleSize() {
        return AUDIO_FORMAT_BYTES * CHANNEL_COUNT;
    }

    public static float getOneMilliSizeBytes() {
        return AUDIO_SAMPLE_RATE * getAudioSampleSize() / 1000f;
    }

    /** The play time of the first bytes of PCM: 176400 bytes are one second. */
    public static long audioBufferPosition2TimeNanoSec(long bytes) {
        return bytes * 1_000_000_000L / ((long) AUDIO_SAMPLE_RATE * getAudioSampleSize());
    }

    public static int getVideoFrameRate() {
        return VIDEO_FRAME_RATE;
    }

    /**
     * Bit rate in bits a second for a frame size; faster recording packs more frames a second.
     */
    public static int getCommonBitRate(int width, int height, float speed) {
        return (int) (width * height * BITS_PER_PIXEL * Math.max(speed, 1f));
    }

    public static MediaFormat prepareVideoFormatForRecording(boolean useHevc, Size size, float speed) {
        final MediaFormat format = MediaFormat.createVideoFormat(
                useHevc ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC,
                size.getWidth(), size.getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, getCommonBitRate(size.getWidth(), size.getHeight(), speed));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL_SEC);
        return format;
    }

    /**
     * The export format; unless the export keeps the editor's resolution, its sides are rounded
     * down to even numbers, as encoders require.
     */
    public static MediaFormat prepareExportVideoFormat(Size size, boolean useHevc, float speed, boolean isWYSIWYGResolution) {
        final Size exportSize = isWYSIWYGResolution
                ? size
                : new Size(size.getWidth() & ~1, size.getHeight() & ~1);
        return prepareVideoFormatForRecording(useHevc, exportSize, speed);
    }
}
