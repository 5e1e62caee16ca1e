/*
 * Sends thumbnail metadata, per-uuid bitmap lists that may hold nulls, and errors; dispose does
 * nothing unless an implementation overrides it.
 */
package com.fenriro.sdk.ve.thumbs

import android.graphics.Bitmap
import android.os.ParcelUuid
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta

interface VideoThumbsMessageSender {
    fun sendVideoThumbsMeta(result: ResultVideoThumbsMeta)
    fun sendThumbnails(data: Map<ParcelUuid, List<Bitmap?>>)
    fun sendError(error: Throwable)
    fun dispose() {}
}
