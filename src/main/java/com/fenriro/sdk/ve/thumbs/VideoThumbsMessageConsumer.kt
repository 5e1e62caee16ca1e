/*
 * Receives thumbnail metadata, bitmaps grouped by video uuid, and collection errors; error
 * handling is optional and does nothing by default.
 */
package com.fenriro.sdk.ve.thumbs

import android.graphics.Bitmap
import android.os.ParcelUuid
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta

interface VideoThumbsMessageConsumer {
    fun handleVideoThumbsMeta(result: ResultVideoThumbsMeta)
    fun handleThumbnails(data: Map<ParcelUuid, List<Bitmap>>)
    fun handleVideoThumbsCollectionError(error: Throwable) {}
}
