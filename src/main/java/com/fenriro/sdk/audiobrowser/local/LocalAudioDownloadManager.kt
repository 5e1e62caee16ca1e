/*
 * Answers download requests for device tracks by returning the given URI unchanged as a success,
 * without reading fileName.
 */
package com.fenriro.sdk.audiobrowser.local

import android.net.Uri
import com.fenriro.sdk.audiobrowser.data.Result as DataResult
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager

class LocalAudioDownloadManager : SdkDownloadManager {
    override suspend fun download(
        remoteUri: Uri,
        fileName: String
    ): DataResult<Uri> {
        return DataResult.Data(remoteUri)
    }
}
