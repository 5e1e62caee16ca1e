/*
 * Appends w and h query parameters equal to size to a non-empty URL, so 200 adds w=200&h=200; a
 * null or empty string yields Uri.EMPTY.
 */
package com.fenriro.sdk.audiobrowser.ext

import android.net.Uri

internal fun String?.buildScaledPreviewUri(size: Int): Uri =
    takeIf { urlString -> !urlString.isNullOrEmpty() }
        ?.let {
            Uri.parse(it).buildUpon()
                .appendQueryParameter("w", "$size")
                .appendQueryParameter("h", "$size")
                .build() ?: Uri.EMPTY
        }
        ?: Uri.EMPTY
