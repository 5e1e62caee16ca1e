/*
 * Reports one thumbnail, possibly null, by video uuid and index.
 */
package com.fenriro.sdk.ve.thumbs

import android.graphics.Bitmap
import android.os.ParcelUuid

internal interface ThumbCollectorWorkerCallback {
    fun handleThumbnailResult(uuid: ParcelUuid, index: Int, bitmap: Bitmap?)
}
