/*
 * Downloads a remote audio track into the storage provider's audio folder as "<fileName>.mp3" and
 * reports the outcome as a Result instead of throwing. The request, the file write and the error
 * handling all run on the IO dispatcher. Any exception caught there deletes the partly written
 * file and becomes a Failure.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import android.net.Uri
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager
import com.fenriro.sdk.audiobrowser.data.TrackLoadingException
import com.fenriro.sdk.audiobrowser.domain.ApiExceptionParser
import com.fenriro.sdk.audiobrowser.mubert.ApiException
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.exception.VideoEditorNetworkUnavailableException
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.saveToFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.File

/**
 * The same headers map is passed with every download request.
 */
class FeedFmDownloader internal constructor(
    private val service: FeedFmApiService,
    private val draftManager: DraftManager,
    private val exceptionParser: ApiExceptionParser,
    private val headers: Map<String, String>
) : SdkDownloadManager {

    override suspend fun download(remoteUri: Uri, fileName: String): com.fenriro.sdk.audiobrowser.data.Result<Uri> {
        // draftManager must also implement StorageProviderFactory. This cast runs before the try
        // block, so a failed cast throws to the caller rather than becoming a Failure.
        val trackFile = File(
            (draftManager as StorageProviderFactory).getStorageProvider().audioDir,
            "${fileName}.mp3"
        )
        return withContext(Dispatchers.IO) {
            try {
                val api = service.api
                val response = api.downloadFile(remoteUri.toString(), headers)
                if (!trackFile.exists()) {
                    trackFile.createNewFile()
                }
                response.byteStream().saveToFile(trackFile.absolutePath)
                com.fenriro.sdk.audiobrowser.data.Result.Data(Uri.fromFile(trackFile))
            } catch (e: HttpException) {
                SdkLogger.warning("FeedFm", "Error while downloading track: ${e.message}")
                trackFile.delete()
                // HTTP errors keep their status code and message, so exceptionParser can choose
                // the failure type.
                val exception = exceptionParser.parse(ApiException(e.code(), e.message()))
                com.fenriro.sdk.audiobrowser.data.Result.Failure(exception)
            } catch (e: VideoEditorNetworkUnavailableException) {
                SdkLogger.warning("FeedFm", "Error while downloading track: ${e.message}")
                trackFile.delete()
                com.fenriro.sdk.audiobrowser.data.Result.Failure(TrackLoadingException.ConnectionError())
            } catch (e: Exception) {
                SdkLogger.warning("FeedFm", "Error while downloading track: ${e.message}")
                trackFile.delete()
                com.fenriro.sdk.audiobrowser.data.Result.Failure(TrackLoadingException.Unknown())
            }
        }
    }

}
