package com.zendedex.spotlight.service.nsfw_detector

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.Log
import kotlin.math.abs
import kotlin.math.min

object BitmapNSFWDetector {

    private const val TAG = "NSFWDetector"

    /**
     * Returns an empty array on mismatched or empty input, which calculateMean turns into 0.
     */
    private fun absoluteDifference(array1: ByteArray, array2: ByteArray): ByteArray {
        // Check if the arrays are non-empty and have the same size
        if (array1.isEmpty() || array2.isEmpty() || array1.size != array2.size) {
            Log.e(TAG, "Arrays must be non-empty and have the same size")
            return ByteArray(0)
        }

        // Calculate the absolute difference of the values in the arrays element-wise
        try {
            val result = ByteArray(array1.size)
            for (i in array1.indices) {
                // Use unsigned arithmetic to scale the difference and clamp to 0-255 range
                val difference: Int = abs(array1[i].toUByte().toInt() - array2[i].toUByte().toInt())
                result[i] = min(maxOf(difference, 0), 255).toByte()
            }
            return result
        } catch (e: Exception) {
            Log.e(TAG, "Error calculating absolute difference: ${e.message}")
            return ByteArray(0)
        }
    }

    /**
     * Mean of unsigned byte values, e.g. [0, 255] gives 127.5; empty input gives 0.
     */
    private fun calculateMean(array: ByteArray): Float {
        // Check if the array is empty and return 0.0 as the mean
        if (array.isEmpty()) return 0.0f

        // Initialize the sum of the array elements as 0
        var sum = 0f

        // Iterate over the array elements and add them to the sum
        for (element in array) {
            // Use unsigned arithmetic to get the value of the element as an unsigned byte
            val unsignedElement = element.toUByte()

            // Add the unsigned value of the element to the sum
            sum += unsignedElement.toFloat()
        }

        // Divide the sum by the size of the array to get the mean and return it
        return sum / array.size
    }

    /**
     * Returns one byte per pixel, at most 256x256, or null on recycled bitmaps or errors.
     */
    private fun Bitmap.bitmapToGrayscale(): ByteArray? {
        try {
            // Check if the bitmap is recycled
            if (this.isRecycled) {
                Log.e(TAG, "Bitmap is already recycled")
                return null
            }
            // Define the preferred dimensions for the grayscale bitmap
            val preferredWidth = min(this.width, 256)
            val preferredHeight = min(this.height, 256)
            // Check if the preferred dimensions are valid
            if (preferredWidth <= 0 || preferredHeight <= 0) {
                Log.e(TAG, "Invalid bitmap dimensions")
                return null
            }
            // Create a scaled copy of the bitmap if the original bitmap is larger than the preferred dimensions
            val scaledBitmap = if (this.width > preferredWidth || this.height > preferredHeight) {
                Bitmap.createScaledBitmap(this, preferredWidth, preferredHeight, true)
            } else {
                this
            }
            // Create a bitmap to hold the grayscale version of the image
            val bmpGrayscale = Bitmap.createBitmap(
                scaledBitmap.width,
                scaledBitmap.height,
                Bitmap.Config.ARGB_8888
            )
            // Create a canvas and a paint object to draw the grayscale image
            val canvas = Canvas(bmpGrayscale)
            val paint = Paint()
            // Create a color matrix that converts the image to grayscale
            val colorMatrix = ColorMatrix()
            // With saturation 0 the red, green and blue channels are equal, so reading red alone
            // gives the gray level.
            colorMatrix.setSaturation(0f)
            // Apply the color matrix to the paint object
            paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
            // Draw the original image on the canvas using the paint object
            canvas.drawBitmap(scaledBitmap, 0f, 0f, paint)
            // Get the width and height of the grayscale bitmap
            val width = bmpGrayscale.width
            val height = bmpGrayscale.height
            // Create an array to hold the pixel colors of the grayscale bitmap
            val pixels = IntArray(width * height)
            // Get the pixel colors of the grayscale bitmap
            bmpGrayscale.getPixels(pixels, 0, width, 0, 0, width, height)
            // Create an array to hold the grayscale values
            val grayscaleValues = ByteArray(pixels.size)
            // Loop through the pixel array and get the red value as the grayscale value
            for (i in pixels.indices) {
                val pixel = pixels[i]
                grayscaleValues[i] = Color.red(pixel).toByte()
            }
            // Recycle the bitmaps that were created
            if(scaledBitmap != this) scaledBitmap.recycle()
            bmpGrayscale.recycle()
            // Return the array of grayscale values
            return grayscaleValues
        } catch (e: Exception) {
            Log.e(TAG, "Error converting to grayscale: ${e.message}")
            return null
        }
    }

    @JvmStatic
    fun Bitmap.getMeanDifference(otherImage: Bitmap): Float {
        val grayscale1: ByteArray = bitmapToGrayscale() ?: return 0f
        val grayscale2: ByteArray = otherImage.bitmapToGrayscale() ?: return 0f
        return  calculateMean(absoluteDifference(grayscale1, grayscale2))
    }
}
