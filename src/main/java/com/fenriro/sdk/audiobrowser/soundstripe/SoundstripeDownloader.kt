/*
 * Downloads one track from a remote URI into the draft storage's audio directory and reports the
 * outcome as a Result. The request and the file write run on the IO dispatcher. On success the
 * caller gets the local file URI. On a caught exception the file is removed and the error becomes
 * a Failure: HTTP errors go through the exception parser with their status code, lost connectivity
 * becomes ConnectionError, and anything else becomes Unknown.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import android.net.Uri
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.ApiExceptionParser
import com.fenriro.sdk.audiobrowser.mubert.ApiException
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.exception.VideoEditorNetworkUnavailableException
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.saveToFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.File

class SoundstripeDownloader internal constructor(
    private val soundstripeApiService: SoundstripeApiService,
    private val draftManager: DraftManager,
    private val exceptionParser: ApiExceptionParser,
) : SdkDownloadManager {
    override suspend fun download(remoteUri: Uri, fileName: String): Result<Uri> {
        // The path is built outside the try block so that every catch branch deletes the same
        // file; the name always gets an .mp3 suffix, so "intro" is stored as intro.mp3.
        val fileForTrack = File(draftManager.getStorageProvider().audioDir, "$fileName.mp3")

        return withContext(Dispatchers.IO) {
            try {
                // If this call throws, the file may not exist yet, and the catch branches still
                // delete by path.
                val response = soundstripeApiService.api.downloadFile(remoteUri.toString())

                if (!fileForTrack.exists()) {
                    fileForTrack.createNewFile()
                }

                val inputStream = response.byteStream()
                inputStream.saveToFile(fileForTrack.absolutePath)
                Result.Data(data = Uri.fromFile(fileForTrack))
            } catch (e: HttpException) {
                SdkLogger.warning(LOG_TAG, "Error while downloading track: ${e.message}")
                // Removing the file here keeps a partly written track out of the audio directory
                // after a failed download.
                fileForTrack.delete()
                Result.Failure(exceptionParser.parse(ApiException(e.code(), e.message())))
            } catch (e: VideoEditorNetworkUnavailableException) {
                SdkLogger.warning(LOG_TAG, "Error while downloading track: ${e.message}")
                fileForTrack.delete()
                Result.Failure(TrackLoadingException.ConnectionError())
            } catch (e: Exception) {
                SdkLogger.warning(LOG_TAG, "Error while downloading track: ${e.message}")
                fileForTrack.delete()
                Result.Failure(TrackLoadingException.Unknown())
            }
        }
    }

    companion object {
        private const val LOG_TAG = "SoundstripeDownloader"
    }
}
