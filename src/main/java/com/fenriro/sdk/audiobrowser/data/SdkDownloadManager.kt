/*
 * Declares a suspending download of a remote Uri to a named file, returning a Result.
 */
package com.fenriro.sdk.audiobrowser.data

import android.net.Uri

interface SdkDownloadManager {
    suspend fun download(remoteUri: Uri, fileName: String): Result<Uri>
}
