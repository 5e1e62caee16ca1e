/*
 * Extension helpers that classify a Uri by its string form or document authority and pull a file
 * path, title or rotation out of it. getFilePath is the main entry: file Uris map straight to a
 * File, while content Uris first query the _data column directly. When that yields nothing, it
 * falls back to getContentUriFilePath, which decodes document ids from the external-storage,
 * downloads and media providers. Each _data query ends in extractMediaStoreFilePath, which reads
 * and closes the cursor. The rotation helpers return 0 whenever the metadata or the file
 * descriptor cannot be obtained.
 */
package com.fenriro.sdk.core.ext

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.URLUtil
import androidx.core.net.toFile
import androidx.exifinterface.media.ExifInterface
import com.fenriro.sdk.core.data.FileMetadataRetriever

@InternalCoreApi
val Uri.isNetworkUrl: Boolean
    get() = URLUtil.isNetworkUrl(toString())

@InternalCoreApi
val Uri.isFileUrl: Boolean
    get() = URLUtil.isFileUrl(toString())

@InternalCoreApi
val Uri.isContentUrl: Boolean
    get() = URLUtil.isContentUrl(toString())

/**
 * Uri.EMPTY is treated the same as null.
 */
val Uri?.isNullOrEmpty: Boolean
    get() = this == null || this == Uri.EMPTY

val Uri?.isNotNullOrEmpty: Boolean
    get() = this != null && this != Uri.EMPTY

/**
 * Get the file path for this [Uri] as if it were an ordinary file.
 * Returns null when the path cannot be resolved or access to the Uri is not permitted.
 */
fun Uri.getFilePath(context: Context): String? {
    // Return early when the Uri is Uri.EMPTY
    if (this == Uri.EMPTY) {
        return null
    }
    try {
        return when (scheme) {
            // toFile requires the file scheme, which this branch guarantees.
            ContentResolver.SCHEME_FILE -> toFile().absolutePath
            // Direct _data lookup comes first; if the provider gives no cursor, no row or a null
            // value, the document-provider decoding is tried instead.
            ContentResolver.SCHEME_CONTENT -> queryMediaData(context, this)?.extractMediaStoreFilePath()
                    ?: context.getContentUriFilePath(this)
            else -> null
        }
    } catch (e: SecurityException) {
        // Only permission failures are caught here; after logging, control falls through to return
        // null.
        SdkLogger.warning(
            "CoreUriEx",
            "Permissions error: cannot get file path from uri = $this",
            e
        )
    }

    return null
}

/**
 * Get the "title" section for this [Uri]'s file metadata.
 */
fun Uri.getTitle(context: Context): String? {
    return try {
        when (scheme) {
            ContentResolver.SCHEME_FILE -> toFile().nameWithoutExtension
            ContentResolver.SCHEME_CONTENT -> context.contentResolver.query(
                this,
                arrayOf(MediaStore.MediaColumns.TITLE),
                null,
                null,
                null
            )?.use {
                // takeIf turns an empty cursor or a null TITLE into a null result, and use closes
                // the cursor either way.
                it.takeIf { cursor ->
                    // Only read the value when the first row exists and is not null
                    cursor.moveToFirst() && !cursor.isNull(0)
                }?.getString(0)
            }

            else -> null
        }
    } catch (throwable: Throwable) {
        // Any failure, such as a missing column or denied access, yields null instead of
        // propagating.
        SdkLogger.warning("CoreUriEx", "Cannot extract 'title' from $this")
        null
    }
}

fun Uri.isExternalStorageDocument(): Boolean = "com.android.externalstorage.documents" == authority

fun Uri.isDownloadsDocument(): Boolean = "com.android.providers.downloads.documents" == authority

fun Uri.isMediaDocument(): Boolean = "com.android.providers.media.documents" == authority

private fun Context.getContentUriFilePath(uri: Uri): String? {
    if (!DocumentsContract.isDocumentUri(this, uri)) {
        return null
    }

    if (uri.isExternalStorageDocument()) {
        // ExternalStorageProvider
        val docId = DocumentsContract.getDocumentId(uri)
        val split = docId.split(":").toTypedArray()
        // Ids without a colon cannot be split into a volume and a relative path.
        if (split.size < 2) return null

        val type = split[0]
        // For example "primary:DCIM/a.jpg" becomes the primary external storage directory followed
        // by /DCIM/a.jpg.
        return if ("primary".equals(type, ignoreCase = true)) {
            "${Environment.getExternalStorageDirectory()}/${split[1]}"
        } else {
            // non-primary volumes e.g. sd card
            var filePath: String? = null
            val extenal = externalMediaDirs
            // e.g:  external[0] = /storage/emulated/0/Android/media/com.yandex.disk/com
            // e.g:  external[1] = /storage/5765-756B/Android/media/com.yandex.disk/com
            for (f in extenal) {
                val dirPath = f.absolutePath
                // The volume id is matched against each app media directory; for
                // "5765-756B:DCIM/a.jpg" the second example directory matches, and the text before
                // "Android" plus the relative path gives /storage/5765-756B/DCIM/a.jpg.
                if (dirPath.contains(type)) {
                    val endIndex = dirPath.indexOf("Android")
                    filePath = dirPath.substring(0, endIndex) + split[1]
                    break
                }
            }
            // Stays null when no media directory contains the volume id.
            return filePath
        }

    } else if (uri.isDownloadsDocument()) {
        // DownloadsProvider
        val id = DocumentsContract.getDocumentId(uri)
        val contentUriPrefixesToTry = listOf(
            "content://downloads/public_downloads",
            "content://downloads/my_downloads",
            "content://downloads/all_downloads"
        )

        // A later prefix is tried only when the previous attempt threw, for example when the id is
        // not numeric; a query that completes returns its result even if that is null.
        for (contentUriPrefix in contentUriPrefixesToTry) {
            try {
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse(contentUriPrefix),
                    id.toLong()
                )
                return queryMediaData(this, contentUri)?.extractMediaStoreFilePath()
            } catch (throwable: Throwable) {
                SdkLogger.warning("CoreUriEx", "getContentUriFilePath  = $contentUriPrefix", throwable)
            }
        }

    } else if (uri.isMediaDocument()) {
        // MediaProvider
        val docId = DocumentsContract.getDocumentId(uri)
        val split = docId.split(":").toTypedArray()
        if (split.size < 2) return null

        val contentUri = when (split[0]) {
            "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> null
        } ?: return null

        // For "image:42" this looks up row 42 in the external images table and reads its _data
        // column.
        return contentResolver.query(
            contentUri,
            arrayOf(MediaStore.Files.FileColumns.DATA),
            "_id=?",
            arrayOf(split[1]),
            null
        )?.extractMediaStoreFilePath()
    }
    return null
}

/**
 * Always closes the cursor; returns null for an empty cursor, a missing _data column (logged) or a
 * null value.
 */
private fun Cursor.extractMediaStoreFilePath(): String? {
    return use { cursor ->
        if (cursor.moveToFirst()) {
            val columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)
            if (columnIndex >= 0) {
                if (!cursor.isNull(columnIndex)) {
                    return@use cursor.getString(columnIndex)
                }
            } else {
                SdkLogger.warning("CoreUriEx", "Invalid column index = $columnIndex")
            }
        }
        null
    }
}

/**
 * The projection holds only the _data column, which extractMediaStoreFilePath then finds by name.
 */
private fun queryMediaData(context: Context, uri: Uri): Cursor? {
    return context.contentResolver.query(
        uri,
        arrayOf(MediaStore.Files.FileColumns.DATA),
        null,
        null,
        null
    )
}

/**
 * Falls back to 0 degrees when no metadata retriever is available for this Uri.
 */
fun Uri.getVideoRotation(context: Context): Int = FileMetadataRetriever.getForUri(context, this)?.videoRotationDegrees ?: 0

/**
 * The descriptor is closed by use after EXIF parsing; without a descriptor the rotation is 0.
 */
fun Uri.getPictureRotation(context: Context): Int {
    return context.obtainReadFileDescriptor(this)?.use {
        ExifInterface(it.fileDescriptor).rotationDegrees
    } ?: 0
}
