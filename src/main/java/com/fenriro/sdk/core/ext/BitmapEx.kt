package com.fenriro.sdk.core.ext

import android.graphics.Bitmap
import android.graphics.Matrix

private const val MAX_BITMAP_SIZE = 4096

// If the Bitmap has at least one of its dimensions larger than maxSize, it is scaled down
// while maintaining its original ratio.
fun Bitmap.scaleToMaxSize(maxSize: Int = MAX_BITMAP_SIZE): Bitmap {
    // Example: 8000x2000 with maxSize 4096 gives scale 0.512, so 4096x1024.
    if (width > maxSize || height > maxSize) {
        val scale = minOf(maxSize.toFloat() / this.width, maxSize.toFloat() / this.height)
        val matrix = Matrix().apply { postScale(scale, scale) }
        // A recycled bitmap is returned as is, unscaled.
        if (!isRecycled) {
            return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
        }
    }
    return this
}
