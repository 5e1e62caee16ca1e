package com.zendedex.spotlight.camera

import android.util.Log
import io.reactivex.observers.DisposableSingleObserver

/**
 * RxJava observer for draft deletion operations.
 *
 * Handles the completion of draft cleanup operations with proper error logging
 * and callback execution.
 *
 * @param completion Callback to execute after deletion completes (success or failure)
 */
class DeleteDraftObserver(private val completion: () -> Unit) : DisposableSingleObserver<Boolean>() {

    override fun onSuccess(value: Boolean) {
        // A false result only logs; it is not raised as an error, and the callback still runs.
        if (!value) {
            Log.e("PostReviewFragment", "Failed to delete draft data")
        }
        completion.invoke()  // Execute completion callback regardless of success
    }

    override fun onError(e: Throwable) {
        // e.message may be null; the throwable is still passed in so the stack trace gets logged.
        Log.e("PostReviewFragment", e.message, e)
        completion.invoke()  // Execute completion callback even on error
    }
}
