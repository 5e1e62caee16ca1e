package com.zendedex.spotlight.camera

import android.util.Log
import android.widget.TextView
import io.reactivex.observers.DisposableCompletableObserver

/**
 * RxJava observer for post saving operations.
 *
 * Manages UI state during save operations including loading indicators
 * and save button enabled state.
 *
 * @param fragment The PostReviewFragment containing the save button and loading UI
 */
class SaveCompletableObserver(private val fragment: PostReviewFragment) : DisposableCompletableObserver() {

    override fun onStart() {
        super.onStart()
        // Disabled before the save subscribes, so a second tap cannot start an overlapping save
        // while this one runs.
        fragment.mSaveButton?.isEnabled = false  // Prevent multiple saves
        fragment.showLoading()  // Show progress indicator
    }

    override fun onComplete() {
        fragment.hideLoading()
        // Re-enabled on success as well as on failure, so the button never stays locked after a
        // save ends.
        fragment.mSaveButton?.isEnabled = true
    }

    override fun onError(e: Throwable) {
        fragment.hideLoading()
        fragment.mSaveButton?.isEnabled = true
        Log.e("PostReviewFragment", "Failed to save post", e)
    }
}
