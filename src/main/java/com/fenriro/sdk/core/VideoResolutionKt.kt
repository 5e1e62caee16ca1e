@file:JvmName("VideoResolutionKt")

package com.fenriro.sdk.core

/**
 * Returns -1 when no Exact entry has this height, so 720 gives HD's bitrate and 1000 gives -1.
 */
fun findBitrate(sizeP: Int): Int {
    return VideoResolution.Exact.entries.find { it.size == sizeP }?.bitrateBps ?: -1
}
