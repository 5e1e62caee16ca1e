package com.fenriro.sdk.core.media

/**
 * Video codec and profile that an encoder is configured with, in the order they are tried.
 */
enum class CodecType {
    H265_MAIN,
    H264_HIGH,
    H264_MAIN,
    H264_BASELINE,
    /**
     * Baseline without a profile set, the last resort of the fallback chain.
     */
    H264_BASELINE_FALLBACK
}
