package com.fenriro.sdk.core.data

import java.io.File

/**
 * Gives the storage of sessions and drafts, under the given root or the default one.
 */
interface StorageProviderFactory {
    fun getStorageProvider(rootDir: File? = null): MediaSessionStorageProvider
}
