/*
 * Writes bitmaps and GIF bytes to files named "fileName.extension" in the storage provider's
 * movies directory and returns file Uris. writeBitmapToFile either reuses or overwrites an
 * existing file, depending on skipIfExist, while writeGif always reuses an existing one.
 * getFileUri only looks a file up.
 */
package com.fenriro.sdk.ve.data

import android.graphics.Bitmap
import android.net.Uri
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.ext.writeBytesOrNull
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

internal class ObjectToFileManager(
    private val storageProviderFactory: StorageProviderFactory
) {
    /**
     * A getter, so the factory is asked again on every access and a different provider applies to
     * the next file.
     */
    private val rootDir get() = storageProviderFactory.getStorageProvider().moviesDir

    fun getFileUri(
        fileName: String,
        extension: String
    ): Uri? {
        val cacheFile = getCacheFile(fileName, extension)
        return if (cacheFile.exists()) Uri.fromFile(cacheFile) else null
    }

    fun writeBitmapToFile(
        fileName: String,
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        quality: Int,
        skipIfExist: Boolean
    ): Uri? {
        // The extension comes from the enum name, so CompressFormat.PNG gives "png" and a file
        // named "cover_picture_bitmap.png".
        val compressFormatStr: String = compressFormat.name.lowercase()
        val cacheFile: File = getCacheFile(fileName, compressFormatStr)
        if (skipIfExist && cacheFile.exists()) {
            return Uri.fromFile(cacheFile)
        }

        if (cacheFile.exists()) {
            cacheFile.delete()
        }
        cacheFile.createNewFile()
        // Returns null when compress reports failure.
        return if (FileOutputStream(cacheFile).use { bitmap.compress(compressFormat, quality, it) }) {
            Uri.fromFile(cacheFile)
        } else null
    }

    fun writeGif(fileName: String, buffer: ByteBuffer): Uri? {
        val cacheFile: File = getCacheFile(fileName, "gif")
        if (cacheFile.exists()) {
            return Uri.fromFile(cacheFile)
        }

        // clear resets the position to 0 and the limit to capacity, so the get copies every byte;
        // for example, a capacity of 1024 gives 1024 bytes.
        val byteArray = ByteArray(buffer.capacity())
        buffer.clear()
        buffer[byteArray]
        return cacheFile.writeBytesOrNull(byteArray)?.let(Uri::fromFile).also {
            // A failed write deletes the file, so the existence check does not return it later as
            // if it were cached.
            if (it == null) cacheFile.delete()
        }

    }

    private fun getCacheFile(fileName: String, extension: String): File =
        File(rootDir, "$fileName.$extension")
}
