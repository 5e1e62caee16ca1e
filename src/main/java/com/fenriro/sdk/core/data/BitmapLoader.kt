/*
 * Builds Bitmaps from file paths, drawable resources (by id or by name) and asset paths. It also
 * writes a Bitmap to a temporary file in the cache directory and returns the file's Uri. The
 * loaders return null when the source can't be found or read, while convertToFile throws
 * IOException.
 */
package com.fenriro.sdk.core.data

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ext.getDrawableResourceByName

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale

class BitmapLoader(
    val assetManager: AssetManager,
    val cacheStorage: File
) {

    fun createBitmapFromPath(path: String): Bitmap? {
        return BitmapFactory.decodeFile(path, BitmapFactory.Options())
    }

    fun createBitmapFromResource(context: Context, @DrawableRes resourceId: Int): Bitmap? {
        return createBitmapFromDrawable(context, resourceId)
    }

    fun createBitmapFromResourceName(context: Context, name: String): Bitmap? {
        try {
            // A null lookup result makes the method return null.
            val logo = context.getDrawableResourceByName(name) ?: return null
            return createBitmapFromResource(context, logo)
        } catch (e: IOException) {
            SdkLogger.warning(TAG, "Cannot create bitmap from $name", e)
        }

        return null
    }

    /**
     * Returns null if the asset cannot be opened or decoded
     */
    fun createBitmapFromAssets(uri: Uri): Bitmap? {
        try {
            // The asset path is the Uri's string form, and use closes the stream even after the
            // early return. Any Throwable during open or decode is logged and turned into null.
            assetManager.open(uri.toString()).use {
                return decodeBitmap(it)
            }
        } catch (th: Throwable) {
            SdkLogger.warning(TAG, "Cannot create Bitmap from uri = $uri")
        }
        return null
    }

    /**
     * Save a [Bitmap] into file in [BitmapLoader.cacheStorage]
     */
    @Throws(IOException::class)
    fun convertToFile(
        source: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        quality: Int = 100
    ): Uri {
        // The format's name in lower case becomes the extension, so PNG gives a name like
        // temp_photo_<random>.png.
        val file = File.createTempFile(
            "temp_photo_", ".${
                compressFormat.name.lowercase(Locale.ROOT)
            }", cacheStorage
        )
        // Deletion is only requested for when the VM exits normally, so the file outlives this
        // call and the returned Uri stays usable.
        file.deleteOnExit()

        file.outputStream().use { outputStream: FileOutputStream ->
            source.compress(compressFormat, quality, outputStream)
        }

        return Uri.fromFile(file)
    }

    private fun createBitmapFromDrawable(context: Context, resourceId: Int): Bitmap? {
        val drawable = AppCompatResources.getDrawable(context, resourceId)
        return drawable?.toBitmap()
    }

    private fun decodeBitmap(source: InputStream): Bitmap {
        return BitmapFactory.decodeStream(source)
    }

    companion object {
        private const val TAG = "BitmapLoader"
    }
}
