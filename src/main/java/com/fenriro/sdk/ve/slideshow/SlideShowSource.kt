package com.fenriro.sdk.ve.slideshow

import android.graphics.Bitmap
import android.net.Uri

/**
 * A picture shown for [durationMs] in a slideshow video.
 */
sealed class SlideShowSource {
    abstract val durationMs: Long

    data class File(val source: Uri, override val durationMs: Long) : SlideShowSource()

    data class Picture(val source: Bitmap, override val durationMs: Long) : SlideShowSource()
}
