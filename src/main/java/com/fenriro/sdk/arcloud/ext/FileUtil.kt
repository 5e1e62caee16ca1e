package com.fenriro.sdk.arcloud.ext

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipInputStream

private val EXCLUDE_DIR = setOf("__MACOSX", "Ds_Store")

/**
 * This is an eager operation. Calculation will be performed immediately.
 *
 * The method unpacks zip file from [zipFile] param into the same dir where zip file was.
 * @return File instance of unpacked dir
 *
 * Example:
 * - path: /storage/emulated/0/file.zip
 * result: /storage/emulated/0/file/...
 * - path: /storage/emulated/0/someDir/file.zip
 * result: /storage/emulated/0/someDir/file/...
 *
 */
@Throws(IOException::class, UnpackFileException::class, ZipException::class, NullPointerException::class)
internal fun unpackZip(zipFile: File): File {
    val inputStream = FileInputStream(zipFile)
    val buffer = ByteArray(1024)
    // Entries are extracted next to the archive; a file with no parent falls back to its own path.
    val zipDirName = File(zipFile.parent ?: zipFile.path).canonicalPath
    ZipInputStream(inputStream.buffered()).use { zinStream ->
        var zipEntry: ZipEntry?
        var fileOutputStream: FileOutputStream
        // Files written by this unpack, so a directory entry that comes after them keeps them.
        val written = mutableListOf<String>()
        // Each entry is read until nextEntry returns null at the end of the archive.
        while (zinStream.nextEntry.also { zipEntry = it } != null) {
            // Reject entries that resolve outside the target dir
            val path = "$zipDirName/${zipEntry?.name}"
            val destination = File(path)
            val canonicalDestinationPath: String = destination.canonicalPath
            // The canonical target must lie strictly under the extraction dir, so entries with
            // ".." or absolute paths abort the whole unpack.
            if (!canonicalDestinationPath.startsWith(zipDirName + File.separator)) {
                throw UnpackFileException()
            }
            // Entries whose name contains any excluded marker, case-insensitively, are skipped
            // after the path check.
            if (excludeDir(zipEntry!!.name)) {
                continue
            }
            if (zipEntry?.isDirectory == true) {
                if (destination.exists() && written.none { it.startsWith(canonicalDestinationPath + File.separator) }) {
                    // An existing directory is removed first, so stale content from an earlier
                    // unpack does not survive.
                    destination.deleteRecursively()
                }
                destination.mkdirs()
            } else {
                // Parent directories are created because file entries may come before their
                // directory entries.
                makeDirs(destination.parent)
                written += canonicalDestinationPath
                fileOutputStream = FileOutputStream(path)
                var count: Int = -1
                while (zinStream.read(buffer).also { count = it } != -1) {
                    fileOutputStream.write(buffer, 0, count)
                }
                fileOutputStream.close()
                zinStream.closeEntry()
            }
        }
        // The result is expected to be a folder named after the archive, e.g. file.zip gives
        // file/; its absence throws.
        val unpackedFolder = File("$zipDirName/${zipFile.nameWithoutExtension}")
        val unpackedFolderPath: String = unpackedFolder.canonicalPath
        if (!unpackedFolderPath.startsWith(zipDirName) || !unpackedFolder.exists()) {
            throw UnpackFileException()
        }
        return unpackedFolder
    }
}

private fun excludeDir(filename: String): Boolean {
    EXCLUDE_DIR.forEach {
        if (filename.contains(it, true)) return true
    }
    return false
}

private fun makeDirs(path: String?) {
    path?.also {
        val dir = File(it)
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }
}
