/*
 * Pairs one video range's result metadata with the request parameters for that same video.
 */
package com.fenriro.sdk.ve.thumbs

import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams.ThumbVideoRequestParams

internal data class ThumbSingleVideoParams(
    val meta: ResultVideoThumbsMeta.SingleVideoRangeThumbsMeta,
    val requestParams: ThumbVideoRequestParams
)
