/*
 * Diagnostic helpers around Android's MediaCodec APIs: one lists all codecs with their MIME types,
 * one reads a frame rate from a MediaFormat that may store it as a float or an int, and one
 * decides whether a codec can encode a given video format. The capability check uses the
 * frame-rate reader and falls back to 30 fps when no rate is found. A further method logs encoder
 * features per MIME type through MediaCodecInfoParams. All logging goes through SdkLogger under
 * one tag.
 */
package com.fenriro.sdk.core.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Range;

import com.fenriro.sdk.core.ext.SdkLogger;

import java.util.Arrays;

public class MediaUtils {

    private static final String TAG = "MediaUtils";
    /**
     * Sentinel returned by extractMediaFrameRate and compared with == by callers. The exact match
     * is reliable because the value is returned unchanged.
     */
    public static final float FRAME_RATE_UNKNOWN = -1F;
    public static final int FRAME_RATE_PREFERRED_INT = 30;
    /**
     * Default rate assumed when a format carries no usable frame rate.
     */
    public static final float FRAME_RATE_PREFERRED_FLOAT = FRAME_RATE_PREFERRED_INT * 1F;

    private MediaUtils() {
    }

    /**
     * Builds and return formatted list of available media codecs
     *
     * @param codecList {@link MediaCodecList} to inspect
     * @return formatted list of available media codecs
     */
    public static String buildSupportedMediaCodecsDebugText(final MediaCodecList codecList) {
        // Each entry begins with a newline, so a non-empty result starts with "\n", and an empty
        // codec list yields "". A line looks like "0 - <codec name>; [video/avc]", with the index
        // being the position in getCodecInfos().
        final StringBuilder b = new StringBuilder();

        final MediaCodecInfo[] codecInfos = codecList.getCodecInfos();

        for (int i = 0; i < codecInfos.length; i++) {
            final MediaCodecInfo ci = codecInfos[i];
            final String[] types = ci.getSupportedTypes();
            b.append("\n");
            b.append(i).append(" - ").append(ci.getName()).append("; ").append(Arrays.toString(types));
        }

        return b.toString();
    }

    /**
     * Extract the frame rate value from the media format metadata
     * @param mediaFormat input format
     * @return value of date rate or negative {@link #FRAME_RATE_UNKNOWN} if the value is not present in a format or has unknown format
     * Supported formats are {@code int} or {@code float}
     */
    public static float extractMediaFrameRate(final MediaFormat mediaFormat) {
        // Starts at the sentinel so that a missing key, or a value that is neither float nor int,
        // both end up returning -1.
        float frameRate = FRAME_RATE_UNKNOWN;
        if (!mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            return frameRate;
        }
        try {
            // MediaFormat.getFloat throws ClassCastException when the value was stored as an
            // Integer, which drives the integer fallback. For example, a stored int 30 ends up as
            // 30.0f.
            frameRate = mediaFormat.getFloat(MediaFormat.KEY_FRAME_RATE);
        } catch (ClassCastException e) {
            try {
                final int frameRateInt = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                frameRate = frameRateInt;

            } catch (Throwable t) {
                SdkLogger.INSTANCE.error(TAG, "Unknown value type of 'MediaFormat.KEY_FRAME_RATE'", t);
            }
        }
        return frameRate;
    }

    /**
     * Check is the {@code mediaFormat} supported by the codec when it is using as encoder
     * @return true - if mediaFormat is supported, otherwise - false
     */
    public static boolean checkVideoEncodingCapabilities(final MediaCodec codec, final MediaFormat mediaFormat) {
        final String type = mediaFormat.getString(MediaFormat.KEY_MIME);
        float frameRate = extractMediaFrameRate(mediaFormat);
        // Without a known rate the check runs at 30 fps, so areSizeAndRateSupported below always
        // receives a positive rate.
        if (frameRate == FRAME_RATE_UNKNOWN) {
            frameRate = FRAME_RATE_PREFERRED_FLOAT;
        }
        final int videoWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        final int videoHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);

        SdkLogger.INSTANCE.debug(TAG, "Video codec encoding capabilities. \n media format = " + mediaFormat + "\n type = " + type + ", width = " + videoWidth + ", height = " + videoHeight + ", frame rate = " + frameRate);

        final MediaCodecInfo codecInfo = codec.getCodecInfo();

        final MediaCodecInfo.CodecCapabilities codecCapabilities;
        try {
            // getCapabilitiesForType throws IllegalArgumentException when the codec does not
            // handle this MIME type. That is treated as unsupported, and no further checks run.
            codecCapabilities = codecInfo.getCapabilitiesForType(type);
        } catch (IllegalArgumentException e) {
            SdkLogger.INSTANCE.error(TAG, "Unknown codec capabilities by type = " + type, e);
            return false;
        }

        final MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();

        final Range<Integer> supportedFrameRates = videoCapabilities.getSupportedFrameRates();
        // These per-size ranges start as null and stay null if the codec rejects the size. They
        // feed only the debug log, where they then print as "null".
        Range<Double> supportedFrameRatesForSizes = null;
        try {
            supportedFrameRatesForSizes = videoCapabilities.getSupportedFrameRatesFor(videoWidth, videoHeight);
        } catch (IllegalArgumentException e) {
            SdkLogger.INSTANCE.warning(TAG, "Unknown supported frame rates by size : width = " + videoWidth + ", height = " + videoHeight, e);
        }
        final Range<Integer> supportedHeights = videoCapabilities.getSupportedHeights();
        final Range<Integer> supportedWidths = videoCapabilities.getSupportedWidths();
        Range<Double> achievableFrameRates = null;
        try {
            achievableFrameRates = videoCapabilities.getAchievableFrameRatesFor(videoWidth, videoHeight);
        } catch (IllegalArgumentException e) {
            SdkLogger.INSTANCE.warning(TAG, "Unknown supported frame rates by size : width = " + videoWidth + ", height = " + videoHeight, e);
        }
        // Built as a string only for the log message below.
        final String maxSupportedInstances = "" + codecCapabilities.getMaxSupportedInstances();

        SdkLogger.INSTANCE.debug(TAG, "Supported video capabilities: " +
                "\n frame rates range = " + supportedFrameRates +
                "\n frame rates by size = " + supportedFrameRatesForSizes +
                "\n heights range = " + supportedHeights +
                "\n widths range = " + supportedWidths +
                "\n achievable frame rates = " + achievableFrameRates +
                "\n max supported instances = " + maxSupportedInstances
        );

        // If isFormatSupported throws, the format counts as not fully supported, but the method
        // still goes on to the size-based checks.
        boolean isFullFormatSupported = false;
        try {
            isFullFormatSupported = codecCapabilities.isFormatSupported(mediaFormat);
        } catch (IllegalArgumentException e) {
            SdkLogger.INSTANCE.warning(TAG, "Cannot check is format = " + mediaFormat + " is supported", e);
        }

        boolean isSizeAndFrameRateSupported = videoCapabilities.areSizeAndRateSupported(videoWidth, videoHeight, frameRate);
        boolean isSizedSupported = videoCapabilities.isSizeSupported(videoWidth, videoHeight);

        SdkLogger.INSTANCE.debug(TAG, "Codec = " + codecInfo.getName() + " supports:\n" +
                " full media format = " + isFullFormatSupported + "\n" +
                " video size and frame rate = " + isSizeAndFrameRateSupported + "\n" +
                " video size = " + isSizedSupported
        );

        // Passing any one check is enough. For example, a 1920x1080 format at 60 fps that fails
        // both the full-format and the size-and-rate checks is still accepted when isSizeSupported
        // reports the size alone as supported.
        return isSizeAndFrameRateSupported || isFullFormatSupported || isSizedSupported;
    }

    /**
     * Prints features of supported media encoding formats
     *
     * @param codecList supported media codecs
     */
    public static void logSupportedMediaEncodingCapabilities(final MediaCodecList codecList, final String[] mediaTypes) {
        final MediaCodecInfo[] availableCodecInfos = codecList.getCodecInfos();
        // An empty or missing codec list produces a single warning instead of per-codec output.
        if (availableCodecInfos == null || availableCodecInfos.length == 0) {
            SdkLogger.INSTANCE.warning(TAG, "No supported media codecs!", null);
        } else {
            MediaCodecInfo codecInfo;
            for (int index = 0; index < availableCodecInfos.length; index++) {
                codecInfo = availableCodecInfos[index];
                if (codecInfo.isEncoder()) {
                    for (String mime : mediaTypes) {

                        final String message = "[" + index + "] mime = " + mime + "; " + new MediaCodecInfoParams(codecInfo, mime).getInfoText();
                        SdkLogger.INSTANCE.debug(TAG, message);
                    }
                }
            }
        }
    }
}
