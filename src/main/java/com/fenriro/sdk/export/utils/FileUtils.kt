package com.fenriro.sdk.export.utils

import android.net.Uri
import java.io.File

object FileUtils {
    /**
     * Copies the file at sourceUri to destFile, overwriting it.
     *
     * @param sourceUri source file uri
     * @param destFile destFile
     */
    fun saveFile(sourceUri: Uri, destFile: File): Uri {
        // If the uri has no path nothing is copied and Uri.EMPTY is returned.
        sourceUri.path?.let { sourceFilePath ->
            val file = File(sourceFilePath).copyTo(destFile, true)
            return Uri.fromFile(file)
        }
        return Uri.EMPTY
    }

    /**
     * Creates a file and writes a string to it.
     *
     * @param text a piece of information that will be written to a file.
     */
    fun writeStringToFile(sourceFile: File, text: String): Uri {
        // Replaces any existing content of the file.
        sourceFile.writeText(text)
        return Uri.fromFile(sourceFile)
    }
}
