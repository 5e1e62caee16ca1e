/*
 * Downloads a remote audio track into the draft's audio directory, named by the caller with the
 * extension taken from the remote path. Each call waits briefly on the IO dispatcher and then
 * streams the response body into the file. On failure it deletes the file and returns a
 * TrackLoadingException instead of throwing: HTTP errors are mapped by status code, network loss
 * becomes ConnectionError, and anything else becomes Unknown.
 */
package com.fenriro.sdk.audiobrowser.mubert

import android.net.Uri

import androidx.core.net.toUri

import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.ApiExceptionParser
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.exception.VideoEditorNetworkUnavailableException
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.saveToFile

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import retrofit2.HttpException

internal class MubertDownloader(
    private val mubertApiService: MubertApiService,
    private val draftManager: DraftManager,
    private val exceptionParser: ApiExceptionParser
) : SdkDownloadManager {

    override suspend fun download(remoteUri: Uri, fileName: String): Result<Uri> {
        // For a path ending in "track.mp3" this gives "mp3"; a last segment with no dot yields the
        // whole segment.
        val ext = remoteUri.lastPathSegment?.substringAfterLast('.')
        val draftAudioFile = File(draftManager.getStorageProvider().audioDir, "${fileName}.$ext")
        return withContext(Dispatchers.IO) {
            try {
                // Each download waits 500 ms before the request is sent.
                delay(DOWNLOADING_DELAY)
                mubertApiService.mubertApi.downloadFile(remoteUri.toString()).apply {
                    if (!draftAudioFile.exists()) {
                        draftAudioFile.createNewFile()
                    }
                    byteStream().saveToFile(draftAudioFile.absolutePath)
                }
                Result.Data(draftAudioFile.toUri())
            } catch (e: HttpException) {
                SdkLogger.warning(LOG_TAG, "Error while downloading music track: ${e.message}")
                draftAudioFile.delete()
                // The status code goes to the parser; for example, 404 becomes ClientError and 503
                // becomes ServerError.
                Result.Failure(exceptionParser.parse(ApiException(e.code(), e.message())))
            } catch (e: VideoEditorNetworkUnavailableException) {
                SdkLogger.warning(LOG_TAG, "Error while downloading music track: ${e.message}")
                draftAudioFile.delete()
                Result.Failure(TrackLoadingException.ConnectionError())
            } catch (e: Exception) {
                SdkLogger.warning(LOG_TAG, "Error while downloading music track: ${e.message}")
                draftAudioFile.delete()
                Result.Failure(TrackLoadingException.Unknown())
            }
        }
    }

    private companion object {
        const val DOWNLOADING_DELAY = 500L
        const val LOG_TAG = "MubertDownloader"
    }
}
