/*
 * Models download states: progress for a track, an error whose message may be null, or the
 * finished track's file.
 */
package com.fenriro.sdk.ve.data.aiclipping

import java.io.File

sealed class DownloadState {
    internal data class Progress(
        val trackId: String,
        val progress: Int
    ) : DownloadState()

    internal data class Error(val message: String?) : DownloadState()

    internal data class Success(
        val trackId: String,
        val file: File,
    ) : DownloadState()
}
