/*
 * Contract for a blur engine: prepare buffers, blur bitmaps, then release.
 */
package com.fenriro.sdk.core.ui.widget.blur

import android.graphics.Bitmap

internal interface IBlur {
    fun prepare(buffer: Bitmap, radius: Float)

    fun release()

    fun blur(input: Bitmap, output: Bitmap)
}
