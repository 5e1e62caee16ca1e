/*
 * Fetches the effects catalogue and downloads effect archives on the IO dispatcher, returning
 * EffectsLoadingResult.Error instead of throwing. getEffectData streams the body and checks free
 * space in storageEffectsDir. It then hands off to writeEffectToMemory, which saves the zip under
 * that directory, unpacks it and deletes the zip. HTTP failures on downloads are mapped to SDK
 * exceptions by status range.
 */
package com.fenriro.sdk.arcloud.data.source.remote

import android.os.StatFs
import android.util.Log
import com.fenriro.sdk.arcloud.data.source.EffectsServerException
import com.fenriro.sdk.arcloud.data.source.MaskNotFoundException
import com.fenriro.sdk.arcloud.data.source.NotEnoughDiskSpaceException
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.arcloud.data.source.model.mapToArEffect
import com.fenriro.sdk.arcloud.ext.nameWithoutExtension
import com.fenriro.sdk.arcloud.ext.unpackZip
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException

internal class EffectsRemoteDataSource(
    private val effectsApi: EffectsApi,
    private val arEffectsCloudUrl: Lazy<String>,
    private val storageEffectsDir: File,
    private val storagePreviewsDir: File,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    companion object {
        /**
         * Multiplies the response content length in getEffectData's free-space check.
         */
        private const val EFFECTS_LENGTH_MULTIPLIER = 3
        private const val TAG = "EffectsRemoteDataSource"
        private const val ZIP_EXTENSION = ".zip"
        private const val PNG_EXTENSION = ".png"
    }

    suspend fun getEffectsList(): EffectsLoadingResult<List<ArEffect>> =
        withContext(ioDispatcher) {
            try {
                // The catalogue URL is resolved from the Lazy only on the first call.
                val effects = effectsApi
                    .getEffects(arEffectsCloudUrl.value)
                    .effects
                    .map { it.mapToArEffect() }
                EffectsLoadingResult.Success(effects)
            } catch (e: Exception) {
                Log.w(TAG, e)
                EffectsLoadingResult.Error(e)
            }
        }

    /**
     * Store effect to file in [storageEffectsDir].
     * Free disk space required: content length * [EFFECTS_LENGTH_MULTIPLIER]
     */
    suspend fun getEffectData(url: String): EffectsLoadingResult<String> =
        withContext(ioDispatcher) {
            try {
                val responseBody = effectsApi.getEffectData(url)

                // check free space
                val statFs = StatFs(storageEffectsDir.path)
                val availableBytes = statFs.availableBytes
                // Example: a 10,000,000-byte body needs 30,000,000 free bytes. When the length is
                // unknown, contentLength() is -1, so the required size is -3 and the check passes.
                val requiredBytes =
                    responseBody.contentLength() * EFFECTS_LENGTH_MULTIPLIER
                val hasNoEnoughDiskSpace = requiredBytes > availableBytes
                if (hasNoEnoughDiskSpace) {
                    throw NotEnoughDiskSpaceException()
                }
                val name = url.nameWithoutExtension
                // writeEffectToMemory catches its own exceptions, so write and unpack failures
                // come back as Error without reaching the catches below.
                return@withContext writeEffectToMemory(responseBody, name)
            } catch (e: HttpException) {
                Log.w(TAG, "Cannot load effects due to HTTP reason", e)
                // Example: 404 becomes MaskNotFoundException(404) and 503 becomes
                // EffectsServerException(503). Codes such as 416 or 302 keep the original
                // HttpException.
                val cause = when (e.code()) {
                    in 400..415 -> MaskNotFoundException(e.code())
                    in 500..505 -> EffectsServerException(e.code())
                    else -> e
                }
                return@withContext EffectsLoadingResult.Error(cause)
            } catch (e: Exception) {
                Log.w(TAG, "Cannot load effects", e)
                return@withContext EffectsLoadingResult.Error(e)
            }
        }

    /**
     * Returns the path string produced by unpackZip. The zip is deleted in finally after both
     * success and failure.
     */
    private suspend fun writeEffectToMemory(
        body: ResponseBody,
        name: String
    ): EffectsLoadingResult<String> = withContext(ioDispatcher) {
        val fileName = "${storageEffectsDir}/$name$ZIP_EXTENSION"
        var file: File? = null
        try {
            // save the .zip to disk
            val targetFile = File(fileName)
            // A name that resolves outside the directory, for example through "..", throws
            // IllegalArgumentException, which the catch below turns into Error.
            require(isInsideDir(targetFile, storageEffectsDir)) {
                "Effect file $name is outside of the effects directory"
            }
            // Assigned only after the check, so finally deletes only a file inside the directory.
            file = targetFile
            saveToFile(body.byteStream(), file)

            // unpack the .zip to disk
            val effectFilePath = unpackZip(file).toString()
            EffectsLoadingResult.Success(effectFilePath)
        } catch (e: Exception) {
            Log.w(TAG, "Cannot write effect to memory", e)
            EffectsLoadingResult.Error(e)
        } finally {
            // delete .zip file from disk
            file?.delete()
        }
    }

    private fun isInsideDir(target: File, dir: File): Boolean {
        // canonicalPath resolves ".." and symlinks. The trailing separator stops a sibling such as
        // "/data/effects2" from matching "/data/effects".
        val dirPath = dir.canonicalPath.trimEnd(File.separatorChar) + File.separator
        return target.canonicalPath.startsWith(dirPath)
    }

    /**
     * Both streams are closed by use, and FileOutputStream overwrites any existing file with the
     * same name.
     */
    private suspend fun saveToFile(inputStream: InputStream, targetFile: File) {
        withContext(ioDispatcher) {
            // the use method below automatically closes the input stream
            inputStream.use { ins ->
                FileOutputStream(targetFile).use { output ->
                    ins.copyTo(output)
                }
            }
        }
    }

}
