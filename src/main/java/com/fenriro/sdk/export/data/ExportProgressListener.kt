/*
 * Callback interface reporting export progress and the file of encoded audio.
 */
package com.fenriro.sdk.export.data

import java.io.File

interface ExportProgressListener {
    fun onProgressChanged(progress: Int)
    fun onAudioEncoded(file: File)
}
