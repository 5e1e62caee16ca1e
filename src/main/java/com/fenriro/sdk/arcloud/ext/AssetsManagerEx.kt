/*
 * Treats an asset path as a directory only when listing it yields at least one entry.
 */
package com.fenriro.sdk.arcloud.ext

import android.content.res.AssetManager
import android.util.Log
import java.io.IOException

private const val TAG = "AssetManager"

internal fun AssetManager.isDirectory(path: String): Boolean {
    return try {
        list(path)?.isNotEmpty() ?: false
    } catch (e: IOException) {
        Log.w(TAG, e)
        false
    }
}
