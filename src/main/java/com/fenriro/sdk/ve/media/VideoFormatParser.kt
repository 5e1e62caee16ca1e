/*
 * Derives decoder setup values for a video track: a MIME string from a codec name, codec-specific
 * data split into initialization buffers, and an estimated largest compressed input buffer. The
 * three functions are independent and keep no state.
 */
package com.fenriro.sdk.ve.media

import androidx.media3.common.MimeTypes
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.AvcConfig
import androidx.media3.extractor.HevcConfig

internal object VideoFormatParser {

    fun parseMime(codecName: String): String {
        // The replace is case-sensitive, so "h264" gives "video/avc" (MimeTypes.VIDEO_H264) while
        // "hevc" passes through as "video/hevc".
        val mimeName = codecName.replace("h264", "avc")
        return "video/" + mimeName
    }

    fun parseCsd(mime: String, csd: ByteArray): List<ByteArray> {
        // Any parsing exception falls back to the raw blob as a single buffer, so callers always
        // get a non-empty list.
        return runCatching {
            val data = ParsableByteArray(csd)
            when (mime) {
                MimeTypes.VIDEO_H264 -> {
                    AvcConfig.parse(data).initializationData
                }
                MimeTypes.VIDEO_H265 -> {
                    HevcConfig.parse(data).initializationData
                }
                else -> listOf(csd)
            }
        }.getOrElse {
            listOf(csd)
        }
    }

    // A rough estimate of the maximum input buffer size for the codec and frame size
    fun parseMaxInputSize(
        mime: String,
        width: Int,
        height: Int,
    ): Int {
        when (mime) {
            MimeTypes.VIDEO_H264 -> {
                // Frame size rounded up to whole 16x16 macroblocks
                val maxPictureSize = ((width + 15) / 16) * ((height + 15) / 16) * 256
                val minCompressionRatio = 2
                // 3/2 is the bytes per pixel of 4:2:0 YUV. For 1920x1080: 120*68*256 = 2,088,960,
                // times 3/2 = 3,133,440, halved = 1,566,720 bytes.
                return maxPictureSize * 3 / 2 / minCompressionRatio
            }
            MimeTypes.VIDEO_H265 -> {
                val maxPictureSize = width * height
                val minCompressionRatio = 4
                // No macroblock rounding here: 1920x1080 gives 2,073,600*3/2/4 = 777,600 bytes.
                return maxPictureSize * 3 / 2 / minCompressionRatio
            }
            else -> {
                val maxPictureSize = width * height
                val minCompressionRatio = 1
                return maxPictureSize * 3 / 2 / minCompressionRatio
            }
        }
    }
}
