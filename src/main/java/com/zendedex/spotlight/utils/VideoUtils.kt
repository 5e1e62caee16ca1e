/*
 * Copies the content behind a Uri into a local file and returns that file. The result is null when
 * the Uri is null, when the stream cannot be opened, or when any exception is thrown.
 * createTempMp4File picks a unique .mp4 name in the app's external Movies directory, while
 * createDraftFile writes to a path the caller gives.
 */
package com.zendedex.spotlight.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.util.Date

fun createTempMp4File(context: Context, fileUri: Uri?): File? {
    if (fileUri != null) {
        // createTempFile appends its own random digits after this millisecond prefix, giving names
        // such as VID_<millis>_<digits>.mp4.
        val filename = "VID_" + Date().time + "_"
        // If getExternalFilesDir returns null, createTempFile falls back to the system temp
        // directory.
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        try {
            context.contentResolver.openInputStream(fileUri)?.let { inputStream ->
                return File.createTempFile(filename, ".mp4", storageDir)
                    .also { file ->
                        FileOutputStream(file).use { fileOut ->
                            inputStream.copyTo(fileOut)
                        }
                        inputStream.close()
                }
            }
        } catch (e: Exception) {
            Log.i("PICKUP-OPTION", "got exception" + e.localizedMessage)
        }
    }
    return null
}

fun createDraftFile(context: Context, fileUri: Uri?, newPath: String): File? {
    if (fileUri != null) {
        try {
            context.contentResolver.openInputStream(fileUri)?.let { inputStream ->
                val file = File(newPath)
                // createNewFile keeps an existing file, and FileOutputStream then truncates it, so
                // old content at newPath is overwritten. A missing parent directory throws an
                // IOException, which leads to a null result.
                file.createNewFile()

                return file.also { file ->
                    FileOutputStream(file).use { fileOut ->
                        inputStream.copyTo(fileOut)
                    }
                    inputStream.close()
                }
            }
        } catch (e: Exception) {
            Log.i("PICKUP-OPTION", "got exception" + e.localizedMessage)
        }
    }
    return null
}
