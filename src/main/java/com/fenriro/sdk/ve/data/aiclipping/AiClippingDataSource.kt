/*
 * Manages the local audio data for AI clipping: it fetches a data archive and unpacks it under an
 * autocut folder in the app's files directory, and downloads single sound tracks into its tracks
 * subfolder as uniquely named mp3 files. Network bodies come from the API and are written to disk
 * on the IO dispatcher. prepareFirstTrack can fetch a track body ahead of time and hand it to the
 * next download flow through a shared field. Track lookup and the license check are left to the
 * track loader.
 */
package com.fenriro.sdk.ve.data.aiclipping

import android.content.Context
import com.fenriro.sdk.core.data.autocut.AutoCutTrackInfo
import com.fenriro.sdk.core.data.autocut.AutoCutTrackLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.unpackZip
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.ResponseBody

internal class AiClippingDataSource(
    context: Context,
    private val api: AiClippingApi,
    private val config: AiClippingConfig,
    private val autoCutTrackLoader: AutoCutTrackLoader
) {

    fun extractRecommendedSoundTrackId(track: AiClippingTrack) : String? {
        return autoCutTrackLoader.provideRecommendedSoundTrackId(track.trackUrl, track.id)
    }

    private val audioDataPath = "${context.filesDir}/autocut"
    private val audioTracksPath = "$audioDataPath/tracks"

    // Prefetched body of the first track, consumed by the next track download
    internal var firstThemeTrack: Deferred<ResponseBody>? = null

    fun downloadAudioTrack(
        trackId: String,
        url: String
    ): Flow<DownloadState> {
        return downloadTrackFlow(trackId, url)
    }

    suspend fun getTrackInfo(id: String) : AutoCutTrackInfo? {
        return autoCutTrackLoader.getTrackInfo(id)
    }

    val segmentsPath: String
        get() = "$audioDataPath/segs"

    val templatesPath: String
        get() = "$audioDataPath/templates"

    /**
     * Returns false with no network call when the loader disallows it. Otherwise it returns true
     * once the archive is unpacked, and a failed download or unpack throws to the caller instead
     * of returning false.
     */
    suspend fun downloadZipArchive() : Boolean {
        if (!autoCutTrackLoader.allowed()) {
            SdkLogger.warning(TAG, "!!! THE LICENSE DOES NOT SUPPORT AI CLIPPING WITH SELECTED AUDIO PROVIDER !!!")
            return false
        }

        withContext(Dispatchers.IO) {
            api.getData(config.audioDataUrl).let { unzipAndSaveData(it) }
        }
        return true
    }

    private suspend fun unzipAndSaveData(responseBody: ResponseBody) {
        val directory = File(audioDataPath)
        directory.setLastModified(System.currentTimeMillis())
        if (directory.exists().not()) {
            directory.mkdirs()
        }
        // The archive is written to a fixed temp name before unpacking, and the finally block
        // deletes it whether saving or unpacking succeeds or throws.
        val tempFile = File("$audioDataPath/temp.zip")
        try {
            responseBody.byteStream().saveToFile(tempFile)
            unpackZip(tempFile)
        } finally {
            tempFile.delete()
        }
    }

    fun prepareFirstTrack(
        coroutineScope: CoroutineScope,
        url: String
    ) {
        SdkLogger.debugInternal(TAG, "prepareFirstTrack = $url")
        // The request starts at once in the caller's scope, so it lives and is cancelled with that
        // scope.
        firstThemeTrack = coroutineScope.async(Dispatchers.IO) {
            api.getData(url)
        }
    }

    private fun downloadTrackFlow(trackId: String, trackUrl: String): Flow<DownloadState> {
        return flow {
            SdkLogger.debug(TAG, "Download track = $trackUrl")
            try {
                emit(DownloadState.Progress(trackId, 0))
                // The field is cleared before await, so only one flow takes the prefetched body,
                // and that flow uses it instead of requesting its own trackUrl. A failed prefetch
                // rethrows from await and is reported as Error below.
                val stream = firstThemeTrack?.also { firstThemeTrack = null }?.await() ?: api.getData(trackUrl)
                val filesDir = audioTracksPath
                val directory = File(filesDir)
                if (directory.exists().not()) {
                    // mkdir creates only the last folder level, so it needs the autocut folder to
                    // exist already. If it doesn't, opening the output file throws and the flow
                    // emits Error.
                    directory.mkdir()
                }
                // A random name gives each download its own file, so downloading the same track
                // twice makes two files.
                val uuid = UUID.randomUUID()
                val file = File("$filesDir/$uuid.mp3")
                SdkLogger.debug(TAG, "Track is downloaded = $trackUrl. Save to = $file")
                stream.saveFile(file)
                emit(
                    DownloadState.Success(
                        trackId = trackId,
                        file = file
                    )
                )
            } catch (e: Exception) {
                SdkLogger.warning(TAG, "Cannot download or save audio track = $trackUrl!")
                // Collectors see Progress at 0, then Success or an Error carrying only the
                // exception message.
                emit(DownloadState.Error(e.message))
            }
        }.flowOn(Dispatchers.IO)
    }

    private suspend fun InputStream.saveToFile(targetFile: File) {
        withContext(Dispatchers.IO) {
            // use closes both the input stream and the output file, even when copying fails.
            use { input ->
                FileOutputStream(targetFile).use { output ->
                    input.copyTo(output)
                }
            }
        }
    }

    private fun ResponseBody.saveFile(targetFile: File) {
        val inputStream = byteStream()
        FileOutputStream(targetFile).use { outputStream ->
            val data = ByteArray(1024 * 192)
            var count: Int
            // Copies in 192 KiB chunks until read returns -1.
            while (((inputStream.read(data)).also { count = it }) >= 0) {
                outputStream.write(data, 0, count)
            }
        }
    }

    private companion object {
        private const val TAG = "AiClippingDataSource"
    }
}
