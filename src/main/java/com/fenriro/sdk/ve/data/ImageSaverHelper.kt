/*
 * Saves a bitmap as a lossless PNG under one fixed file name, overwriting any earlier copy, and
 * returns its Uri, or null when compression fails.
 */
package com.fenriro.sdk.ve.data

import android.graphics.Bitmap
import android.net.Uri

internal class ImageSaverHelper(
    val objectToFileManager: ObjectToFileManager,
) {

    fun saveCoverPicture(bitmap: Bitmap): Uri? = objectToFileManager.writeBitmapToFile(
        fileName = COVER_BITMAP_FILE,
        bitmap = bitmap,
        compressFormat = Bitmap.CompressFormat.PNG,
        quality = 100,
        skipIfExist = false,
    )

    private companion object {
        private const val COVER_BITMAP_FILE = "cover_picture_bitmap"
    }
}
