/*
 * Re-encodes a picture as a quality-100 JPEG in the app cache directory. It is power-of-two
 * downsampled toward a size resolved from the optimal camera preview resolution and aspect ratio,
 * then turned upright by its EXIF rotation. The source is opened twice: once for decoding and once
 * for reading EXIF. The result is a file Uri, or Uri.EMPTY when the source cannot be opened or the
 * write fails. If decoding yields no bitmap, the source Uri is returned unchanged.
 */
package com.fenriro.sdk.core.domain

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.exifinterface.media.ExifInterface
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.ext.obtainReadFileDescriptor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageConverter(
    private val context: Context,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val aspectRatioProvider: AspectRatioProvider
) {

    fun convert(sourceUri: Uri): Uri {
        val outFile = File(context.cacheDir, "${System.nanoTime()}.jpg")
        outFile.createNewFile()
        val size = mediaSizeResolver.resolveSize(
            resolution = mediaResolutionProvider.provideOptimalCameraPreviewSize(),
            aspectRatio = aspectRatioProvider.provide(),
        )

        // The size is resolved before the source is opened, and the output file is already
        // created.
        val descriptor = context.obtainReadFileDescriptor(sourceUri) ?: return Uri.EMPTY
        val unrotatedPicture = descriptor.use {
            decodePicture(it, size.width, size.height)
        } ?: return sourceUri

        // A second descriptor is used because the first is closed by use; an unreadable source
        // counts as no rotation.
        val rotation = context.obtainReadFileDescriptor(sourceUri)?.use {
            ExifInterface(it.fileDescriptor).rotationDegrees
        } ?: 0

        val bitmap = if (rotation != 0) {
            val matrix = Matrix()
            // For 90 or 270 degrees, createBitmap sizes the result to the rotated bounds, so width
            // and height swap.
            matrix.preRotate(rotation.toFloat())
            Bitmap.createBitmap(
                unrotatedPicture,
                0,
                0,
                unrotatedPicture.width,
                unrotatedPicture.height,
                matrix,
                false
            )
        } else {
            unrotatedPicture
        }

        try {
            FileOutputStream(outFile).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            }
        } catch (e: IOException) {
            outFile.delete()
            return Uri.EMPTY
        }

        return Uri.fromFile(outFile)
    }

    private fun decodePicture(fd: ParcelFileDescriptor, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options()
        // The first pass reads only dimensions, which sizes inSampleSize before the full pixels
        // are decoded.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFileDescriptor(fd.fileDescriptor, null, options)
        options.inSampleSize = calculateScaleMultiplier(options.outWidth, options.outHeight, width, height).toInt()
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFileDescriptor(fd.fileDescriptor, null, options)
    }

    private fun calculateScaleMultiplier(sourceWidth: Int, sourceHeight: Int, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        // The result is the largest power of two that keeps both halved dimensions at or above the
        // request. For 4000x3000 toward 1000x750: 2000x1500 fits, so 2; then 1000x750 fits, so 4;
        // then 500 fails, giving 4. A source within the request stays at 1.
        if (sourceHeight > reqHeight || sourceWidth > reqWidth) {
            val halfWidth = sourceWidth / 2
            val halfHeight = sourceHeight / 2
            while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }
}
