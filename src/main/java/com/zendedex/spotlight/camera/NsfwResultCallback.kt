package com.zendedex.spotlight.camera

import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Callback handler for NSFW detection results.
 *
 * Manages the completion of NSFW detection by resuming the coroutine continuation
 * with the detection results. Uses atomic boolean to prevent multiple resume attempts.
 *
 * @param continuation The coroutine continuation to resume with results
 * @param hasResumed Atomic boolean to prevent multiple resume operations
 */
internal class NsfwResultCallback(
    private val continuation: CancellableContinuation<Pair<Boolean, Double>>,
    private val hasResumed: AtomicBoolean
) : (Pair<Boolean, Double>) -> Unit {

    override fun invoke(result: Pair<Boolean, Double>) {
        val (isNSFW, percentage) = result
        Log.i("PostReviewFragment", "NSFW detection completed - isNSFW: $isNSFW, percentage: $percentage")

        // The isActive check skips a cancelled coroutine, and compareAndSet lets only the first of
        // several callbacks resume, since resuming twice throws.
        if (continuation.isActive && hasResumed.compareAndSet(false, true)) {
            continuation.resume(result)  // Resume coroutine with detection results
        } else {
            // Later or late callbacks are logged and dropped rather than failing the detector's
            // thread.
            Log.w("PostReviewFragment", "NSFW detection continuation already resumed or not active")
        }
    }
}
