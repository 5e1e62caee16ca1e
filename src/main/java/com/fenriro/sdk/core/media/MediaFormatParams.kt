/*
 * Pairs a MediaFormat with a list of codec descriptions and turns them into a one-line diagnostic
 * string. The getters read values from the format behind API 29 checks and catch type mismatches.
 * The codec lookup picks the first listed encoder that accepts the whole format, and
 * getExportCapabilitiesInfoText joins everything with semicolons.
 */
package com.fenriro.sdk.core.media

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Build

private const val VALUE_UNKNOWN = "unknown"

data class MediaFormatParams(val mediaFormat: MediaFormat, val codecs: List<MediaCodecInfo>) {

    fun getMime(): String? {
        return mediaFormat.getString(MediaFormat.KEY_MIME)
    }

    /**
     * Below API 29, or when the key is absent (default -1), the result is the unknown marker.
     */
    fun getProfile(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mediaFormat.getInteger(MediaFormat.KEY_PROFILE, -1).takeIf {
                it != -1
            }?.toString() ?: VALUE_UNKNOWN
        } else {
            VALUE_UNKNOWN
        }
    }

    /**
     * Returns null below API 29, and the info text then prints "null"; an interval stored as the
     * integer 2 fails the float read and yields "2".
     */
    private fun getIFrameInterval(): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val floatValue = try {
                mediaFormat.getFloat(MediaFormat.KEY_I_FRAME_INTERVAL, -1f)
            } catch (e: Throwable) {
                null
            }
            var value = floatValue?.takeIf {
                it != -1f
            }?.toString() ?: VALUE_UNKNOWN
            if (value == VALUE_UNKNOWN) {
                // The interval may be stored as an integer instead of a float
                val intValue = try {
                    mediaFormat.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL, -1)
                } catch (e: Throwable) {
                    null
                }
                if (intValue != null && intValue != -1) {
                    value = intValue.toString()
                }
            }
            value
        } else {
            null
        }
    }

    /**
     * On API 29 and later a missing key gives -1, not null; null comes only from older APIs or a
     * failed read.
     */
    fun getBitrate(): Int? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE, -1)
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Scans codecs in list order, skipping decoders and any codec that throws for this mime, and
     * returns the first whose capabilities accept the full format.
     */
    private fun getCodecInfo(): MediaCodecInfo? {
        for (codecInfo in codecs) {
            if (!codecInfo.isEncoder) continue
            try {
                val codecCaps = codecInfo.getCapabilitiesForType(getMime())
                if (codecCaps != null) {
                    if (codecCaps.isFormatSupported(mediaFormat)) return codecInfo
                }
            } catch (ignored: Throwable) {
            }
        }
        return null
    }

    private fun getCodecCapabilities(): MediaCodecInfo.CodecCapabilities? {
        return getCodecInfo()?.getCapabilitiesForType(getMime())
    }

    fun getExportCapabilitiesInfoText(): String {
        val codecInfo = getCodecInfo()
        val bitrateValue = getBitrate()

        return StringBuilder().apply {
            append("mime = ")
            append(getMime())

            append("; profile = ")
            append(getProfile())

            append("; name = ")
            append(codecInfo?.name)

            append("; i-frame-interval = ")
            append(getIFrameInterval())

            append("; bitrate = ")
            append(bitrateValue.formatBitrateValue())

            // isHardwareAccelerated exists only from API 29, so this field is left out of the text
            // on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                append("; hardwareAccelerated = ")
                append(codecInfo?.isHardwareAccelerated)
            }
        }.toString()
    }

    /**
     * Divides by 1024 twice, so 5242880 becomes "5.00 Mbs"; null becomes the unknown marker.
     */
    private fun Int?.formatBitrateValue(): String {
        return if (this == null) {
            VALUE_UNKNOWN
        } else {
            val bitrateMbs = this.toFloat() / 1024 / 1024
            String.format("%.2f Mbs", bitrateMbs)
        }
    }
}
