/*
 * Asks the server to transcode a post into an MP4 and polls until a clip URL appears or a retry
 * cap is reached. It also downloads a video URL into the public Movies folder and registers the
 * file with MediaStore. startDownload posts the transcode request; a null URL hands off to
 * triggerObserveTranscodeClip, which relaunches itself after each polling interval. retryCount
 * lives on the single shared instance and is reset when polling succeeds, fails or times out.
 * Network and file work runs on the IO dispatcher, and callbacks are delivered on the main
 * dispatcher.
 */
package com.zendedex.spotlight.service

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.admob.dto.transcoder.TranscoderPollingType
import com.zendedex.spotlight.cleansource.data.datasource.api.SpotlightApi
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DownloadPostVideoService {

    companion object {
        /**
         * Every caller shares this one object, so two downloads running at once advance the same
         * retryCount.
         */
        val instance = DownloadPostVideoService()
    }

    private var spotlightApi: SpotlightApi? = null
    /**
     * Counts the polls made since the last reset(); triggerObserveTranscodeClip compares it
     * against timeout divided by interval.
     */
    private var retryCount = 0

    init {
        spotlightApi = ApiModule.provideRetrofit(
            ApiModule.provideGson(),
            ApiModule.providesOkHttpClient(
                SpotlightApp.context!!,
                ApiModule.providesHttpLoggingInterceptor()
            )
        )
    }

    /**
     * Returns the mp4Downloader polling interval from remote config, or 5000 ms if the config or
     * its mp4Downloader entry is null.
     */
    internal fun getPollingMilliSecs(): Long {
        return FirebaseRemoteConfigService.instance.transcoderPollingTimeConfig?.let { config ->
            config.get(TranscoderPollingType.mp4Downloader)?.let { config ->
                return config.pollingMilliSecs
            }
        } ?: 1000 * 5
    }

    /**
     * Falls back to 180000 ms; with the default interval this gives 180000 / 5000 = 36 polls.
     */
    private fun getPollingTimeoutMilliSecs(): Long {
        return FirebaseRemoteConfigService.instance.transcoderPollingTimeConfig?.let { config ->
            config.get(TranscoderPollingType.mp4Downloader)?.let { config ->
                return config.timeoutMilliSecs
            }
        } ?: 1000 * 60 * 3
    }

    /**
     * A non-null URL from the post call means success right away. A null URL waits one interval
     * before polling starts. A failed request resets the counter and reports failure.
     */
    suspend fun startDownload(postId: Int, onSuccess: (String?) -> Unit, onFailure: () -> Unit) {


        postTranscodeMp4(postId, {
            it?.let {
                reset()
                GlobalScope.launch(Dispatchers.Main) {
                    onSuccess(it)
                }
            } ?: run {
                GlobalScope.launch(Dispatchers.IO) {
                    kotlinx.coroutines.delay(getPollingMilliSecs())
                    triggerObserveTranscodeClip(postId, onSuccess, onFailure)
                }
            }
        }, {
            reset()
            GlobalScope.launch(Dispatchers.Main) {
                onFailure()
            }
        })
    }

    /**
     * Returns as soon as the coroutine is launched, so the result arrives only through the
     * callbacks. An exception, a null api, a null response or null data counts as failure. Data
     * whose clipFileUrl is null is passed to onSuccess as null, which startDownload reads as still
     * transcoding.
     */
    private suspend fun postTranscodeMp4(
        postId: Int,
        onSuccess: (String?) -> Unit,
        onFailure: () -> Unit
    ) {


        GlobalScope.launch(Dispatchers.IO) {
            runCatching { spotlightApi?.postTranscodeClip(postId) }.getOrNull()?.let { resp ->
                resp.data?.let { data ->
                    // resp data 가 왔으므로. success

                    GlobalScope.launch(Dispatchers.Main) {
                        onSuccess(data.clipFileUrl)
                    }
                    // Leaves the coroutine so the failure callback below does not also fire.
                    return@launch
                }
            }

            //null 인 경우 실패로 간주.
            GlobalScope.launch(Dispatchers.Main) {
                onFailure()
            }

        }
    }

    /**
     * Each call makes one poll: it bumps retryCount, gives up once the count passes maxRetry, and
     * otherwise asks for the clip. If no URL is back yet, it sleeps one interval and calls itself
     * in a new coroutine. With a 5000 ms interval and a 180000 ms timeout, the 37th call reports
     * failure.
     */
    internal suspend fun triggerObserveTranscodeClip(postId: Int, onSuccess: (String?) -> Unit, onFailure: () -> Unit) {

        GlobalScope.launch(Dispatchers.IO) {

            // Long division truncates, so a 7000 ms timeout with a 3000 ms interval allows 2
            // polls.
            val maxRetry = getPollingTimeoutMilliSecs() / getPollingMilliSecs()

            retryCount += 1
            if (retryCount > maxRetry) {

                // end.
                reset()
                GlobalScope.launch(Dispatchers.Main) {
                    onFailure()
                }
                return@launch
            }


            // An exception or a null response is handled the same way as a missing URL, so network
            // errors keep retrying until the cap.
            runCatching { spotlightApi?.getTranscodeClip(postId) }.getOrNull()?.let { resp ->
                resp.data?.let { data ->
                    data.clipFileUrl?.let {
                        //success.
                        reset()
                        GlobalScope.launch(Dispatchers.Main) {
                            onSuccess(it)
                        }
                        return@launch
                    }
                }
            }

            // guess not completed.
            // retry timeout 에 아직 도달하지 않았으므로. 재시도.
            kotlinx.coroutines.delay(getPollingMilliSecs())
            triggerObserveTranscodeClip(postId, onSuccess, onFailure)
        }
    }

    /**
     * Streams the URL to a file named with the current time under Movies/<app name>, then copies
     * that file into a MediaStore row. completion gets the row's Uri, or null on any exception or
     * when the gallery save returns null.
     */
    fun downloadVideoAndSaveToGallery(
        context: Context,
        videoUrl: String,
        completion: (Uri?) -> Unit
    ) {
        // 다운로드 디렉토리 생성
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val downloadDirectory = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    context.getString(R.string.app_name)
                )
                if (!downloadDirectory.exists()) {
                    downloadDirectory.mkdirs()
                }

                // 파일 이름 생성
                val fileName = "video_${System.currentTimeMillis()}.mp4"
                val destinationFile = File(downloadDirectory, fileName)

                // 비디오 다운로드
                val url = URL(videoUrl)
                val connection = url.openConnection()
                connection.connect()

                val input = connection.getInputStream()
                val output = FileOutputStream(destinationFile)

                val data = ByteArray(1024)
                var count: Int
                // The also block stores the byte count before the comparison; -1 marks the end of
                // the stream.
                while (input.read(data).also { count = it } != -1) {
                    output.write(data, 0, count)
                }

                output.close()
                input.close()

                // 갤러리에 저장
                val videoPath = destinationFile.path

                // The bytes end up written twice: once to the public directory file and again into
                // the MediaStore entry.
                val savedVideoUri = saveLocalVideoToGallery(context, videoPath, fileName)
                GlobalScope.launch(Dispatchers.Main) {
                    completion(savedVideoUri)
                }

            } catch (e: Exception) {
                e.printStackTrace()


                GlobalScope.launch(Dispatchers.Main) {


                    completion(null)

                }
            }
        }

    }

    /**
     * Inserts a video row, copies the file into it through a write descriptor and, on Q and later,
     * clears the pending flag. Returns null if the insert returns null, the copy throws or the
     * update throws.
     */
    internal fun saveLocalVideoToGallery(
        context: Context,
        filePath: String,
        fileName: String
    ): Uri? {

        val values = ContentValues()
        val movies3 = Environment.DIRECTORY_MOVIES
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.MediaColumns.TITLE, fileName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "${movies3}/${context.getString(R.string.app_name)}")
            // MediaStore keeps DATE_ADDED in seconds, so the milliseconds are divided by 1000.
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            // Keeps the row hidden from other apps while its bytes are still being written.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        } else {
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        }
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.contentResolver.insert(
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                values
            )
        } else {
            context.contentResolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                values
            )
        }

        uri?.let { uriOrNull ->
            context.contentResolver.openFileDescriptor(uriOrNull, "w").use { outFile ->
                if (outFile != null) {
                    try {
                        FileOutputStream(outFile.fileDescriptor).use { outputStream ->
                            FileInputStream(File(filePath)).use { inputStream ->
                                val buf = ByteArray(8192)
                                while (true) {
                                    val sz = inputStream.read(buf)
                                    // read returns -1 at end of stream; 0 also ends the copy.
                                    if (sz <= 0) break
                                    outputStream.write(buf, 0, sz)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        return null
                    }
                }
            }
        } ?: run {
            return null
        }

        // Only IS_PENDING is sent in the update. Before Q there is no pending flag to clear, so
        // no update is sent.
        values.clear()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
        }
        try {
            if (values.size() > 0) context.contentResolver.update(uri, values, null, null)
        } catch (e: Exception) {
            return null
        }

        return uri
    }


    /**
     * Must run on every terminal outcome; otherwise the next download starts with the previous
     * poll count and times out early.
     */
    private fun reset() {

        retryCount = 0
    }


}
