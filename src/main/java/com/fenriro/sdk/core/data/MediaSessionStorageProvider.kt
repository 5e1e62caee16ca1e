/*
 * Exposes a session directory name, plus the root, session, audio, camera, movies and slideshow
 * directories as files.
 */
package com.fenriro.sdk.core.data

import java.io.File

interface MediaSessionStorageProvider {

    val sessionDirName: String
    val audioDir: File
    val cameraDir: File
    val moviesDir: File
    val rootStorageDir: File
    val sessionDir: File
    val slideshowDir: File
}
