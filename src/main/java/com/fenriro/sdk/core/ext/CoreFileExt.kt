/*
 * Reads files as JSON, writes bytes, finds MIME types and waits for files to stop growing. It also
 * unpacks zip archives next to themselves. Most helpers log failures through SdkLogger and return
 * empty or null results, while waitAccess and unpackZip throw.
 */
package com.fenriro.sdk.core.ext

import android.content.ContentResolver
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.system.ErrnoException
import android.webkit.MimeTypeMap
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeoutException
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipInputStream
import kotlinx.coroutines.delay
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "CoreFileExt"

/**
 * Used by checkMimeType, so "image/jpg" from the content resolver becomes "image/jpeg" and any
 * other type passes through unchanged.
 */
private val mapOfMimeTypesNeededForTransform = mapOf("image/jpg" to "image/jpeg")

fun File.convertToJsonObject(): JSONObject {
    return try {
        // A missing or zero-length file gives an empty object without parsing, and malformed text
        // also ends as an empty object through the catch.
        if (exists() && length() > 0L) JSONObject(readText()) else JSONObject()
    } catch (e: JSONException) {
        SdkLogger.warning(TAG, "convertToJsonObject", e)
        JSONObject()
    }
}

fun File.writeBytesOrNull(byteArray: ByteArray): File? {
    try {
        writeBytes(byteArray)
        return this
    } catch (e: IOException) {
        SdkLogger.warning(TAG, "Can not write to file", e)
    } catch (e: ErrnoException) {
        SdkLogger.warning(TAG, "Can not write to file", e)
    }
    return null
}

fun Uri.getMimeTypeByContentResolver(context: Context): String? {
    if (ContentResolver.SCHEME_CONTENT == scheme) {
        return context.contentResolver.getType(this)?.let {
            checkMimeType(it)
        }
    } else {
        return toString().substringAfterLast(".").lowercase().let {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
        }
    }
}

fun Uri.getMimeTypeByMetadataRetriever(context: Context): String? {
    return try {
        MediaMetadataRetriever().let { retriever ->
            retriever.setDataSource(context, this)
            // Any IllegalArgumentException or other RuntimeException from setDataSource or
            // extraction is logged and gives null.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE).also {
                retriever.release()
            }
        }
    } catch (e: IllegalArgumentException) {
        SdkLogger.warning(TAG, "getMimeTypeByMetadataRetriever: ", e)
        null
    } catch (e: RuntimeException) {
        SdkLogger.warning(TAG, "getMimeTypeByMetadataRetriever: ", e)
        null
    }
}

fun getExtensionFromMimeType(mimeType: String): String =
    MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType).orEmpty()

private fun checkMimeType(mimeType: String): String {
    return mapOfMimeTypesNeededForTransform[mimeType] ?: mimeType
}

@Throws(FileNotFoundException::class, TimeoutException::class)
suspend fun File.waitAccess(timeout: Int) {
    // The timeout is in milliseconds, split into one-second attempts, and must exceed 1000.
    require(timeout > 1000)
    val delayInterval = 1000L
    var maxAttempts = timeout / 1000
    // No real length equals Long.MIN_VALUE, so the first reading never matches and always waits
    // one interval.
    var lastSize = Long.MIN_VALUE
    do {
        val updatedSize = length()
        SdkLogger.debug(
            TAG,
            "Wait for file = ${absolutePath}, maxAttempts = $maxAttempts, current = $lastSize, updated = $updatedSize, lastModified = ${lastModified()}"
        )
        // Two equal readings one second apart mean the file is complete, but a stable size of
        // zero, which File.length also reports for a missing file, counts as absent.
        if (updatedSize == lastSize) {
            if (updatedSize <= 0L) {
                throw FileNotFoundException("File $absolutePath does not exist!")
            }
            SdkLogger.debug(TAG, "Completed = $absolutePath")
            return
        } else {
            delay(delayInterval)
            lastSize = updatedSize
        }
    } while (--maxAttempts > 0)
    // A timeout of 3000 gives three readings; if the third still differs from the second, one more
    // sleep follows and then this throws.
    throw TimeoutException("Timeout! File = ${absolutePath} should have been completed!")
}

/**
 * Both failures become null, but only a timeout is logged, and the IllegalArgumentException for a
 * timeout of 1000 or less is not caught.
 */
suspend fun File.waitAccessOrNull(timeout: Int): File? {
    try {
        waitAccess(timeout)
        return this
    } catch (e: TimeoutException) {
        SdkLogger.warning(TAG, "Timeout while waiting for access to file = $absolutePath")
    } catch (e: FileNotFoundException) {
        return null
    }

    return null
}

@Throws(IOException::class, ZipException::class, NullPointerException::class)
fun unpackZip(zipFile: File): File {
    val fis: InputStream = FileInputStream(zipFile)
    val buffer = ByteArray(1024)
    // Entries go into the zip's own directory; if the zip path has no parent, that path itself is
    // the root.
    val rootPath = File(zipFile.parent.orEmpty().ifEmpty { zipFile.path }).canonicalPath

    return ZipInputStream(BufferedInputStream(fis)).use { zis ->
        var ze: ZipEntry?
        // Files written by this unpack, so a directory entry that comes after them keeps them.
        val written = mutableListOf<String>()
        while (run {
                ze = zis.nextEntry
                ze
            } != null) {
            val fileName: String? = ze?.name
            val file = File("$rootPath/$fileName")
            // Skip entries that would resolve outside the target directory
            if (!file.canonicalPath.startsWith(rootPath.trimEnd('/') + File.separator)) {
                continue
            }
            if (ze?.isDirectory == true) {
                // An existing directory is deleted and recreated, which removes files left there
                // by an earlier unpack.
                if (file.exists() && written.none { it.startsWith(file.canonicalPath + File.separator) }) {
                    file.deleteRecursively()
                }
                file.mkdirs()
            } else {
                makeDirs(file.parent)
                written += file.canonicalPath
                val fos = FileOutputStream("$rootPath/$fileName")
                var len: Int
                while (zis.read(buffer).also { len = it } != -1) {
                    fos.write(buffer, 0, len)
                }
                fos.close()
                zis.closeEntry()
            }
        }
        // The result is only built from the archive name, so /data/x/pack.zip gives /data/x/pack
        // whether or not an entry created it.
        File("$rootPath/${zipFile.nameWithoutExtension}")
    }
}

private fun makeDirs(path: String?) {
    path?.let {
        File(path).apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }
}

@Throws(FileNotFoundException::class)
fun InputStream.saveToFile(file: String) = use { input ->
    FileOutputStream(File(file)).use { output ->
        input.copyTo(output)
    }
}
