/*
 * Turns bitmaps into normalized float input for an image model, and picks visually distinct frames
 * out of a video. extractSignificantFrames samples one frame every samplingInterval seconds with
 * MediaMetadataRetriever and scores it against the last kept frame through
 * calculateImageDifference. A frame is kept only if that score exceeds a threshold that
 * calculateFrameMeanDiffThreshold raises for longer videos. preProcessImage center-crops a bitmap
 * to the target aspect ratio, scales it and writes planar RGB floats. Both public functions log
 * and return an empty buffer or list instead of throwing.
 */
package com.zendedex.spotlight.service.nsfw_detector

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.Date
import kotlin.math.log2
import kotlin.math.min

object NSFWDetectorUtil {

    private const val TAG = "NSFWDetectorUtil"

    private fun calculateImageDifference(image1: Bitmap, image2: Bitmap): Float {
        // with makes BitmapNSFWDetector the receiver, which brings its member extension
        // getMeanDifference into scope for image1.
        return with(BitmapNSFWDetector) { image1.getMeanDifference(image2) }
    }

    // 비디오 길이에 따라 변동하는 프레임 유사도 기준 (최대 350)
    private fun calculateFrameMeanDiffThreshold(videoDurationSeconds: Float, baseFrameMeanDiffThreshold: Float): Float {
        // Videos of a minute or less use the base threshold unchanged.
        if (videoDurationSeconds <= 60.0) {
            return baseFrameMeanDiffThreshold
        }

        // Example: 240 s with base 20 gives 240/60 = 4, log2 = 2, factor 3 and threshold 60. Each
        // doubling of length adds one more base amount until the cap applies.
        val logFactor = 1 + log2(videoDurationSeconds / 60.0f)
        val dynamicThreshold = baseFrameMeanDiffThreshold * logFactor

        return min(dynamicThreshold, 350.0f)
    }


    /**
     * Returns a direct FloatBuffer of DIM_BATCH_SIZE*3*width*height floats in native order. A
     * recycled bitmap, a non-positive size or any exception gives a zero-capacity buffer, so
     * callers must check capacity before feeding a model.
     */
    fun preProcessImage(
        bitmap: Bitmap,
        width: Int = MODEL_INPUT_IMAGE_WIDTH,
        height: Int = MODEL_INPUT_IMAGE_HEIGHT
    ): FloatBuffer {
        try {
            if (bitmap.isRecycled) {
                Log.e(TAG, "Bitmap is already recycled")
                return ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder()).asFloatBuffer()
            }

            if (width <= 0 || height <= 0) {
                Log.e(TAG, "Invalid dimensions: width=$width, height=$height")
                return ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder()).asFloatBuffer()
            }

            val originalWidth = bitmap.width
            val originalHeight = bitmap.height
            val targetRatio = width.toFloat() / height
            val originalRatio = originalWidth.toFloat() / originalHeight

            // The wider side is cropped to match the target ratio. Example: 1920x1080 against a
            // 1.0 target gives 1.78 > 1, so the crop is 1080x1080 with xStart 420 and yStart 0.
            val (cropWidth, cropHeight) = if (originalRatio > targetRatio) {
                val cropWidth = (originalHeight * targetRatio).toInt()
                cropWidth to originalHeight
            } else {
                val cropHeight = (originalWidth / targetRatio).toInt()
                originalWidth to cropHeight
            }

            val xStart = (originalWidth - cropWidth) / 2
            val yStart = (originalHeight - cropHeight) / 2
            val croppedBitmap = Bitmap.createBitmap(bitmap, xStart, yStart, cropWidth, cropHeight)
            val resizedBitmap = Bitmap.createScaledBitmap(croppedBitmap, width, height, true)
            // The scaled copy keeps the source's alpha flag.
            resizedBitmap.setHasAlpha(bitmap.hasAlpha())
            val numPixels = width * height
            val intValues = IntArray(numPixels)
            resizedBitmap.getPixels(intValues, 0, width, 0, 0, width, height)

            // The factor of 4 is bytes per float. The defaults give 1*3*384*384*4 = 1,769,472
            // bytes.
            val floatBufferSize = DIM_BATCH_SIZE * DIM_PIXEL_SIZE * width * height * 4
            val byteBuffer = ByteBuffer.allocateDirect(floatBufferSize).apply {
                order(ByteOrder.nativeOrder())
            }
            val floatBuffer = byteBuffer.asFloatBuffer()

            // Normalize and arrange pixels in CHW (Channels-Height-Width) order (RGB channels)
            val (mean, std) = 0.5f to 0.5f

            // Row-major index into intValues. Each colour plane reuses the same index at its own
            // offset.
            fun get2D(x: Int, y: Int) = (y * width + x)

            for (y in 0 until height) {
                for (x in 0 until width) {
                    val pixel = intValues[get2D(x, y)]
                    // Pixels are packed ARGB ints, and the alpha byte is dropped.
                    val r = (pixel shr 16) and 0xFF
                    val g = (pixel shr 8) and 0xFF
                    val b = pixel and 0xFF

                    // Normalize R, G, B to the range [-1, 1]
                    floatBuffer.put(get2D(x, y), (r / 255.0f - mean) / std) // Red channel
                    // The green plane starts at numPixels and the blue plane at 2*numPixels.
                    // Example: channel value 255 maps to 1, 0 to -1, and 128 to about 0.0039.
                    // Absolute puts leave the buffer position untouched.
                    floatBuffer.put(numPixels + get2D(x, y), (g / 255.0f - mean) / std) // Green channel
                    floatBuffer.put(numPixels * 2 + get2D(x, y), (b / 255.0f - mean) / std) // Blue channel
                }
            }

            // createBitmap and createScaledBitmap can return their input unchanged. The identity
            // checks keep the caller's bitmap from being recycled.
            if (croppedBitmap != bitmap) croppedBitmap.recycle()
            if (resizedBitmap != croppedBitmap) resizedBitmap.recycle()

            floatBuffer.rewind() // Reset buffer position for reading
            return floatBuffer
        } catch (e: Exception) {
            Log.e(TAG, "Error preprocessing image: ${e.message}")
            return ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder()).asFloatBuffer()
        }
    }


    /**
     * The first readable frame is always kept, and later frames are compared with the last kept
     * frame rather than the last sampled one, so slow drift builds up until it passes the
     * threshold. Rejected frames are recycled here; the returned bitmaps belong to the caller.
     */
    fun extractSignificantFrames(
        context: Context,
        videoUri: Uri,
        samplingInterval: Int = 5, // 중요 프레임을 추출하기 위한 영상 재생시간의 간격 단위(단위: 초)
        baseFrameMeanDiffThreshold: Float = 20f
    ): List<Bitmap> {
        val startTime = Date()

        val retriever = MediaMetadataRetriever()
        val significantFrames = mutableListOf<Pair<Long, Bitmap>>()
        try {
            if (samplingInterval <= 0) {
                Log.e(TAG, "Invalid sampling interval: $samplingInterval")
                return emptyList()
            }

            retriever.setDataSource(context, videoUri)
            val durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Metadata gives milliseconds, and integer division truncates. A missing or
            // unparseable duration, or a clip shorter than one second, yields 0 and an empty
            // result.
            val durationInSeconds = (durationString?.toLongOrNull() ?: 0) / 1000

            if (durationInSeconds <= 0) {
                Log.e(TAG, "Invalid video duration")
                return emptyList()
            }

            val frameMeanDiffThreshold = calculateFrameMeanDiffThreshold(durationInSeconds.toFloat(), baseFrameMeanDiffThreshold)

            // Example: a 23 s video with interval 5 samples 0, 5, 10, 15 and 20 s.
            for (timeInSeconds in 0 until durationInSeconds.toInt() step samplingInterval) {
                try {
                    // The time is passed in microseconds. OPTION_CLOSEST_SYNC returns the nearest
                    // sync frame, which can lie away from the requested second.
                    val frame = retriever.getFrameAtTime(timeInSeconds * 1_000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    frame?.let {
                        val isSignificant = if (significantFrames.isNotEmpty()) {
                            val meanDiff = calculateImageDifference(it, significantFrames.last().second)
                            val isSignificantFrame = meanDiff > frameMeanDiffThreshold
                            Log.d(TAG, "Frame at ${timeInSeconds}s has meanDiff: $meanDiff")
                            isSignificantFrame
                        } else true

                        if (isSignificant)
                            significantFrames.add(Pair(timeInSeconds.toLong(), it))
                        else
                            it.recycle()
                    }
                } catch (e: Exception) {
                    // A failed frame is only logged, and sampling carries on with the next
                    // timestamp.
                    Log.e(TAG, "Failed to get frame at ${timeInSeconds}s: ${e.message}")
                }
            }

            val endTime = Date()

            Log.d(TAG, "Extracted ${significantFrames.size} frames - time: ${(endTime.time - startTime.time) / 1000.0}s")
            // Timestamps are dropped; the frames keep sampling order.
            return significantFrames.map { it.second }
        } catch (e: Exception) {
            Log.e(TAG, "Error extracting frames: ${e.message}")
            return emptyList()
        } finally {
            // The finally block releases the retriever on every exit, including the early returns.
            try {
                retriever.release()
            } catch (e: Exception) {
                Log.e(TAG, "Error releasing MediaMetadataRetriever: ${e.message}")
            }
        }
    }

    const val MODEL_FILE_NAME = "nsfw_model.onnx"
    /**
     * Default target size for preProcessImage.
     */
    const val MODEL_INPUT_IMAGE_WIDTH = 384
    const val MODEL_INPUT_IMAGE_HEIGHT = 384
    const val DIM_BATCH_SIZE = 1
    /**
     * Number of colour planes written per pixel.
     */
    const val DIM_PIXEL_SIZE = 3
    const val MODEL_PACK_NAME = "on_demand_asset_pack"
}
