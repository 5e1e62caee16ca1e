/*
 * Returns the path segment right after "audio_file" in a URL, or an empty string when that segment
 * is absent or parsing throws.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import android.net.Uri

/**
 * Extract id from Soundstripe streaming link
 */
fun extractIdFromUrl(url: String): String {
    return runCatching {
        val uri = Uri.parse(url)
        val pathParts: List<String> = uri.pathSegments
        val index = pathParts.indexOf("audio_file")
        if (index >= 0 && index + 1 < pathParts.size) {
            pathParts[index + 1]
        } else {
            ""
        }
    }.getOrDefault("")
}
