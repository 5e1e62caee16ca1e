package com.fenriro.sdk.core.media

import android.media.MediaFormat

/**
 * Сodec configurator
 */
internal enum class CodecConfiguration {
    /**
     * Enables **HEVC (H265)** along with the AVC profiles.
     */
    HEVC,

    /**
     * Uses all [CodecType]s except [CodecType.H265_MAIN]
     */
    AVC_PROFILES,

    /**
     * Uses only [CodecType.H264_BASELINE_FALLBACK]
     */
    BASELINE;

    /**
     * Returns currently available [CodecType]s depends on
     * this CodecsConfiguration value
     */
    fun getAvailableTypes(): Array<CodecType> {
        // HEVC returns every type, so it includes H265_MAIN as well as all the AVC profiles.
        return when (this) {
            HEVC -> CodecType.values()
            AVC_PROFILES -> CodecType.values()
                .toList()
                .minus(CodecType.H265_MAIN)
                .toTypedArray()
            // The last step of the fallback chain, holding a single type.
            BASELINE -> arrayOf(CodecType.H264_BASELINE_FALLBACK)
        }
    }

    /**
     * Returns the MIME types supported by this [CodecConfiguration].
     */
    fun getSupportedMimeTypes(): Array<String> {
        return when (this) {
            // HEVC is listed before AVC, so callers that walk the array in order try HEVC first.
            HEVC -> arrayOf(MediaFormat.MIMETYPE_VIDEO_HEVC, MediaFormat.MIMETYPE_VIDEO_AVC)
            else -> arrayOf(MediaFormat.MIMETYPE_VIDEO_AVC)
        }
    }

    companion object {

        @JvmStatic
        fun findCodec(preferHEVC: Boolean): CodecConfiguration {
            // Without the HEVC preference the start is AVC_PROFILES, never BASELINE; BASELINE is
            // reached only through switchToFallback.
            return if (preferHEVC) HEVC else AVC_PROFILES
        }

        /**
         * Returns the fallback for the given [configuration]
         */
        @JvmStatic
        fun switchToFallback(configuration: CodecConfiguration): CodecConfiguration {
            // Chain is HEVC to AVC_PROFILES to BASELINE; BASELINE maps to itself, so repeated
            // fallbacks stop there and never throw.
            return when (configuration) {
                HEVC -> AVC_PROFILES
                AVC_PROFILES -> BASELINE
                BASELINE -> BASELINE
            }
        }
    }
}
