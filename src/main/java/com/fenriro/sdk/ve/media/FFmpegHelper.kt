package com.fenriro.sdk.ve.media

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

/**
 * Paths of media sources in the form the FFmpeg program reads.
 */
object FFmpegHelper {

    /**
     * @return the file path of [uri], or null for a source that has no path of its own
     */
    @JvmStatic
    fun getSafPathForRead(context: Context, uri: Uri): String? = when (uri.scheme) {
        null, ContentResolver.SCHEME_FILE -> uri.path
        else -> null
    }
}
