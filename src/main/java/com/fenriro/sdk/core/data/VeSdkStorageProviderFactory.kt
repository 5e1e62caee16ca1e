/*
 * Creates a video storage provider rooted at the given directory, or at the app's internal files
 * directory when none is given.
 */
package com.fenriro.sdk.core.data

import android.content.Context
import java.io.File

class VeSdkStorageProviderFactory(
    private val context: Context,
    private val uriHelper: UriHelper
) : StorageProviderFactory {
    override fun getStorageProvider(rootDir: File?): MediaSessionStorageProvider =
        VideoStorageProvider(uriHelper, rootDir ?: context.filesDir)
}
