package com.zendedex.spotlight.camera

import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Callback handler for file upload completion.
 *
 * Manages the completion of file upload by resuming the coroutine continuation
 * with the uploaded file's URL. Uses atomic boolean to prevent multiple resume attempts.
 *
 * @param continuation The coroutine continuation to resume with the file URL
 * @param hasResumed Atomic boolean to prevent multiple resume operations
 */
internal class UploadResultCallback(
    private val continuation: CancellableContinuation<String>,
    private val hasResumed: AtomicBoolean
) : (String?) -> Unit {

    override fun invoke(url: String?) {
        Log.i("PostReviewFragment", "File upload completed - URL: $url")

        // Guarded the same way as the NSFW callback: only the first callback on a live
        // continuation resumes it.
        if (continuation.isActive && hasResumed.compareAndSet(false, true)) {
            // A null URL becomes an empty string, so callers must test for empty to catch an
            // upload that gave no URL.
            continuation.resume(url ?: "")  // Resume with URL or empty string if null
        } else {
            Log.w("PostReviewFragment", "File upload continuation already resumed or not active")
        }
    }
}
