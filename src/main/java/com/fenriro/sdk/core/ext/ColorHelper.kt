/*
 * Averages the RGB channels of every pixel in the full-width row band from yStart up to yEnd,
 * ignoring alpha, and returns an opaque color.
 */
package com.fenriro.sdk.core.ext

import android.graphics.Bitmap
import android.graphics.Color

fun getColorFromArea(yStart: Int, yEnd: Int, bitmap: Bitmap): Int {
    val width = bitmap.width
    val height = yEnd - yStart
    var redBucket = 0
    var greenBucket = 0
    var blueBucket = 0
    val pixelCount = width * height
    val pixels = IntArray(width * height)
    for (i in pixels.indices) {
        pixels[i] = 0
    }
    bitmap.getPixels(pixels, 0/*offset*/, bitmap.width, 0/*x*/, yStart, width, height)
    for (y in 0 until height) {
        for (x in 0 until width) {
            val c = pixels[x + y * width]
            redBucket += c shr 16 and 0xFF
            greenBucket += c shr 8 and 0xFF
            blueBucket += c shr 0 and 0xFF
        }
    }
    // When yEnd equals yStart, pixelCount is zero and this division throws ArithmeticException.
    return Color.rgb(redBucket / pixelCount, greenBucket / pixelCount, blueBucket / pixelCount)
}
