package com.fenriro.sdk.core

import android.util.Size

/**
 * Turns a resolution and an aspect ratio into concrete frame dimensions.
 */
interface MediaSizeResolver {

    /**
     * Resolve media (media) size by [VideoResolution] and [AspectRatio]
     *
     * @param resolution target media resolution
     *
     * @param aspectRatio target media aspect ratio
     *
     * @return [Size] of the corresponding media frame
     */
    fun resolveSize(resolution: VideoResolution.Exact, aspectRatio: AspectRatio) : Size

    /**
     * Resolve size by [VideoResolution] and [AspectRatio]
     *
     * @param resolution target media resolution
     *
     * @param aspectRatio target media aspect ratio
     *
     * @return [Size] of the corresponding size for [VideoResolution] and [AspectRatio]
     */
    fun resolveSize(resolution: Int, aspectRatio: AspectRatio) : Size

    /**
     * Resolve media (video) resolution by [VideoResolution.Exact]
     *
     * @param resolution target media resolution
     *
     * @return [Size] of the corresponding media frame
     */
    fun resolveResolution(resolution: VideoResolution.Exact): VideoResolution.Exact
}
