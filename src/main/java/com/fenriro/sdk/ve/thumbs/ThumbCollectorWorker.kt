/*
 * Contract for a thumbnail source: configured with setParams, then asked for first frames or index
 * ranges.
 */
package com.fenriro.sdk.ve.thumbs

import kotlin.ranges.IntRange

internal interface ThumbCollectorWorker {
    fun setParams(
        config: ThumbRequestParams.ThumbsConfig,
        videoParams: List<ThumbSingleVideoParams>
    )

    fun collectFirstFrames(): Boolean
    fun collect(thumbIndices: List<IntRange>): Boolean
    fun stop() {}
    fun destroy() {}
}
