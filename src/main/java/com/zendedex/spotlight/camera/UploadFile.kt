package com.zendedex.spotlight.camera

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Extension function to upload the video file to Amazon S3 storage.
 *
 * Handles the asynchronous upload of the post video to S3.
 * The file is uploaded under the given name and the resulting URL is returned.
 *
 * @param nameFile Name of the file in S3 storage
 * @return String containing the S3 URL of the uploaded file, or empty string if no URL was returned
 */
internal suspend fun PostReviewFragment.uploadFileAsync(nameFile: String): String = suspendCancellableCoroutine { continuation ->
    val hasResumed = AtomicBoolean(false)

    // Call S3 upload function with video path, file name, and callback
    uploadFileToS3(
        videoPath,      // Local video file path
        nameFile,       // S3 file name
        UploadResultCallback(continuation, hasResumed)  // Result callback
    )
}
