/*
 * Helpers for files: a recursive debug description, deleting a directory's contents, removing
 * files that match a predicate, and writing bytes where an IOException becomes a logged false.
 */
package com.fenriro.sdk.core.ui.ext

import com.fenriro.sdk.core.ext.SdkLogger
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

private const val TAG = "FileEx"

/**
 * Recurses into every subdirectory and puts each entry on its own line. Length is reported only
 * for non-directories.
 */
fun File.editorDebugMessage(): String {
    return buildString {
        append("path = [")
        append(absolutePath)
        append("], ")

        append("exists = [")
        append(exists())
        append("]")

        if (!isDirectory) {
            append(", ")
            append("length = [")
            append(length())
            append("]")
        }

        if (isDirectory) {
            val subdirectoryList = listFiles()
            // listFiles returns null on an I/O error, which is reported the same as an empty
            // directory.
            if (subdirectoryList.isNullOrEmpty()) {
                append(", no subdirectories")
            } else {
                subdirectoryList.forEach { subdirectory ->
                    appendLine()
                    append(subdirectory.editorDebugMessage())
                }
            }
        }
    }
}

/**
 * Deletes every child recursively but leaves this directory itself in place. One failure sets the
 * result to false while the remaining children are still deleted. When listFiles is null, the
 * result is true.
 */
fun File.deleteDir(): Boolean {
    var result = true
    listFiles()
        ?.let { listFiles ->
            if (listFiles.isNotEmpty()) {
                listFiles.forEach { file ->
                    if (!file.deleteRecursively()) {
                        result = false
                        SdkLogger.warning(TAG, "File $file is not deleted!")
                    }
                }
            }
        }
    return result
}

fun Array<File>.deleteIf(predicate: (File) -> Boolean): Array<File> {
    val filtered = this.filter(predicate)
    filtered.forEach { file ->
        SdkLogger.warning(
            TAG,
            "File = ${file.editorDebugMessage()} is not valid!"
        )
        file.delete()
    }
    // minus drops every element equal to a matched file. Matched files are left out even when
    // delete failed.
    return this.toList().minus(filtered).toTypedArray()
}

fun RandomAccessFile.tryToWriteBytes(byteArray: ByteArray): Boolean {
    return try {
        write(byteArray)
        true
    } catch (cause: IOException) {
        SdkLogger.warning(TAG, "Can not write to file", cause)
        false
    }
}

fun File.isEmpty(): Boolean {
    // A missing file also has length 0, so it counts as empty.
    return this.length() <= 0
}
