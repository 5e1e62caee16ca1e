/*
 * Returns the session.txt file inside the movies directory, creating the directory and the empty
 * file when they are missing.
 */
package com.fenriro.sdk.ve.data

import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.data.session.SessionInitializationException
import com.fenriro.sdk.core.data.session.SessionParamsProvider
import java.io.File
import java.io.IOException

class VeSdkSessionsParamsProvider(
    private val storageProviderFactory: StorageProviderFactory
) : SessionParamsProvider {

    private val moviesStorage: File
        get() = storageProviderFactory.getStorageProvider().moviesDir

    @Throws(SessionInitializationException::class, IOException::class)
    override fun getSessionParamsFile(): File {
        if (!moviesStorage.exists()) {
            val dirContent = storageProviderFactory.getStorageProvider().rootStorageDir.listFiles()
            // Matches any plain file in the root whose name is a substring of "session.txt", for
            // example "session.txt" itself. Finding one while the movies directory is absent makes
            // the call throw instead of creating the directory.
            val recreateFolder = dirContent?.any {
                !it.isDirectory && "session.txt".contains(it.name)
            } ?: false

            if (recreateFolder) {
                throw SessionInitializationException("Cannot initialize session. Folder is not created.")
            }

            moviesStorage.mkdirs()
        }

        // createNewFile can throw IOException, which the method declares.
        return File(moviesStorage, "session.txt").apply {
            if (!exists()) {
                createNewFile()
            }
        }
    }
}
