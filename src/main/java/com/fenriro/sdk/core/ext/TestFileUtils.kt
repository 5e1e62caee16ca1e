/*
 * Copies a bundled asset into the app's external files directory under the same relative name and
 * returns that file, closing both streams once copying ends.
 */
@file:JvmName("TestFileUtils")

package com.fenriro.sdk.core.ext

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

fun Context.copyFromAssetsToExternal(filename: String): File {
    val out = File(getExternalFilesDir(null), filename)
    // Creates any subdirectories named in filename before the output stream opens.
    out.parentFile.mkdirs()
    val input = BufferedInputStream(assets.open(filename))
    val output = BufferedOutputStream(FileOutputStream(out))
    input.copyInputToOutput(output)
    return out
}

private const val COPY_BUFFER_SIZE = 10 * 1024
private fun InputStream.copyInputToOutput(
    out: OutputStream
): Boolean {
    // use closes both streams even if copying throws; the result is true only when at least one
    // byte was copied, and the caller ignores it.
    this.use { input ->
        out.use { output ->
            if (input.copyTo(output, COPY_BUFFER_SIZE) != 0L) {
                return true
            }
        }
    }
    return false
}
