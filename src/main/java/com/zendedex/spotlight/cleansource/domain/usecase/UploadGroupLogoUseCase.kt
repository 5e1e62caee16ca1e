/*
 * Copies the image behind a content URI into a temporary cache file, uploads that file through
 * AuthManager under a random key in the group-logos folder, and returns an HTTPS URL built from
 * the logo bucket name and the uploaded key. build runs these steps in order: it creates the temp
 * file on the IO dispatcher, copies the stream into it, checks that the file exists, makes the
 * key, and then bridges the callback-based upload into the suspend function.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import android.content.Context
import android.net.Uri
import android.util.Log
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.s3upload.S3UploadManager
import com.zendedex.spotlight.service.AuthManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class UploadGroupLogoUseCase @Inject constructor(
    @ApplicationContext private val context: Context // Inject Context
) : UseCase<UploadGroupLogoUseCase.Params, String>() {

    companion object {
        private const val LOG_TAG = "UploadGroupLogoUseCase"
    }

    override suspend fun build(params: Params): String {
        // Resolve the file from the URI
        val contentResolver = context.contentResolver
        val tempFile = withContext(Dispatchers.IO) {
            File.createTempFile("upload", ".tmp", context.cacheDir)
        }

        try {
            // If openInputStream returns null, the copy is skipped and the temp file stays empty.
            contentResolver.openInputStream(params.imagePath)?.use { inputStream ->
                tempFile.outputStream().use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Failed to resolve file from URI: $params", e)
            // Rethrown after logging, so the caller gets the original exception.
            throw e
        }

        // Check that the file exists
        if (!tempFile.exists()) {
            Log.e(LOG_TAG, "File does not exist at the path: ${tempFile.absolutePath}")
            throw Exception("File does not exist at the path: ${tempFile.absolutePath}")
        }

        // Generate a unique S3 key
        val uuid = UUID.randomUUID().toString().replace("-", "_")
        // Hyphens in the UUID become underscores, so a key has the form
        // group-logos/xxxxxxxx_xxxx_xxxx_xxxx_xxxxxxxxxxxx.jpg.
        val s3Key = "group-logos/${uuid}.jpg" // Include folder structure
        Log.i(LOG_TAG, "s3Key: $s3Key")

        // Upload to S3
        val bucket = S3UploadManager.getUploadLogoBucketName()
        Log.i(LOG_TAG, "bucket: $bucket")
        // This check runs before suspending because a null manager would make the safe call below
        // do nothing, and the continuation would never resume.
        if (params.authManager == null) throw Exception("AuthManager is not available for upload")
        // Suspends until onSuccess resumes it with the URL or onError resumes it with an
        // exception.
        return suspendCancellableCoroutine { continuation ->
            params.authManager?.uploadGroupLogoImageFile(
                fileKeyName = s3Key,
                localFile = tempFile,
                onProgress = { progress ->
                    Log.d(LOG_TAG, "Upload progress: ${(progress.fractionCompleted * 100).toInt()}%")
                },
                onSuccess = { result ->
                    // Generate HTTPS URL after a successful upload
                    val url = "https://s3.amazonaws.com/$bucket/${result.key}"
                    continuation.resume(url) { throwable ->
                        Log.e(LOG_TAG, "Continuation canceled due to: ", throwable)
                    }
                },
                onError = { exception ->
                    continuation.resumeWithException(exception ?: Exception("Unknown StorageException occurred"))
                }
            )
        }
    }

    /**
     * authManager is nullable here, but build rejects null before it uploads.
     */
    data class Params(val imagePath: Uri, val authManager: AuthManager?)
}
