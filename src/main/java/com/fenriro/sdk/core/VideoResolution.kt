/*
 * An Exact entry pairs a line count with a bitrate; Original and Auto carry no values.
 */
package com.fenriro.sdk.core

import kotlin.math.roundToInt

sealed interface VideoResolution {

    enum class Exact(val size: Int, val bitrateBps: Int): VideoResolution {
        VGA240(240 , 1 * 1024 * 1000),
        VGA360(360 , (1.2 * 1024 * 1000).roundToInt()),
        VGA480(480 , 2 * 1024 * 1000),
        QHD540(540 , (2.4 * 1024 * 1000).roundToInt()),
        HD(720 , (3.6 * 1024 * 1000).roundToInt()),
        FHD(1080 , (5.8 * 1024 * 1000).roundToInt()),
        QHD(1440 , 10 * 1024 * 1024),
        UHD(2160 , 20 * 1024 * 1024)
    }

    object Original: VideoResolution

    object Auto: VideoResolution
}

/**
 * Returns the bitrate of the Exact entry whose size equals sizeP, e.g. 720 gives 3686400, or -1
 * when none matches.
 */
fun findBitrate(sizeP: Int): Int {
    return VideoResolution.Exact.entries.find { it.size == sizeP }?.bitrateBps ?: -1
}
