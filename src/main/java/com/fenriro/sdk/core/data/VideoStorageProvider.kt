/*
 * Lays out a media session's folders under rootStorageDir: "session" is created as soon as the
 * provider is built, movies, camera and slideshow sit inside it, and audio sits directly under the
 * root. Each path goes from File to Uri through UriHelper, gains one segment, and turns back into
 * a File; toFile throws unless that Uri uses the file scheme.
 */
package com.fenriro.sdk.core.data

import android.net.Uri
import androidx.core.net.toFile
import java.io.File

class VideoStorageProvider(uriHelper: UriHelper, override val rootStorageDir: File) : MediaSessionStorageProvider {

    override val sessionDirName = "session"

    private val rootSessionDir: File = uriHelper.toUri(rootStorageDir).buildUpon()
        .appendPath(sessionDirName)
        .build().toFile().apply {
            if (!exists()) {
                mkdirs()
            }
        }

    private val lastRecordedSessionDir: File =
        uriHelper.toUri(rootSessionDir).buildUpon().appendPath(PATH_MOVIES)
            .build().toFile()

    private val audioSessionDir: File =
        uriHelper.toUri(rootStorageDir).buildUpon().appendPath(PATH_AUDIO)
            .build().toFile()

    private val cameraSessionDir: File =
        uriHelper.toUri(rootSessionDir).buildUpon().appendPath(PATH_CAMERA)
            .build().toFile()

    private val slideshowSessionDir: File =
        uriHelper.toUri(rootSessionDir).buildUpon().appendPath(PATH_SLIDESHOW)
            .build().toFile()

    override val sessionDir: File = rootSessionDir

    /**
     * Each read recreates the folder if it was deleted since the last read, so callers can write
     * into it without checking; sessionDir has no such check.
     */
    override val audioDir: File get() = audioSessionDir.apply {  if (!exists()) { mkdirs() } }
    override val cameraDir: File get() = cameraSessionDir.apply {  if (!exists()) { mkdirs() } }
    override val moviesDir: File get() = lastRecordedSessionDir.apply {  if (!exists()) { mkdirs() } }
    override val slideshowDir: File get() = slideshowSessionDir.apply {  if (!exists()) { mkdirs() } }

    companion object {
        private const val PATH_MOVIES = "movies"
        private const val PATH_AUDIO = "audio"
        private const val PATH_CAMERA = "camera"
        private const val PATH_SLIDESHOW = "slideshow"
    }

}
