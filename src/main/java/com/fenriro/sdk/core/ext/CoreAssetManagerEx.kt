/*
 * Reads app assets either into a destination file or into a direct ByteBuffer positioned at zero;
 * IOExceptions propagate to the caller.
 */
package com.fenriro.sdk.core.ext

import android.content.res.AssetManager

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer

@Throws(IOException::class)
fun AssetManager.copyFile(sourcePath: String, dest: File) {
    var input: InputStream? = null
    var output: OutputStream? = null
    try {
        input = open(sourcePath)
        output = FileOutputStream(dest)
        input.copyTo(output)
    } finally {
        input?.close()
        output?.flush()
        output?.close()
    }
}

@Throws(IOException::class)
fun AssetManager.assetsFileToByteBuffer(sourcePath: String): ByteBuffer {
    open(sourcePath).use { inputStream ->
        return ByteArrayOutputStream()
            .also { outputStream -> inputStream.copyTo(outputStream, 10240) }
            .toByteArray()
            .let { buffer -> ByteBuffer.allocateDirect(buffer.size).apply {
                put(buffer)
                // Rewinding after put sets position back to zero, so readers see the whole asset.
                rewind()
            } }
    }
}
