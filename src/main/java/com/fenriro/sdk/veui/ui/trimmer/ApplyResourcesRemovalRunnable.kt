/*
 * A fallback that detaches the observer and calls onResourcesReady itself, unless the observer has
 * already seen a new value.
 */
package com.fenriro.sdk.veui.ui.trimmer

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

private class ApplyResourcesRemovalRunnable(
    private val isChanged: Ref.BooleanRef, private val liveData: LiveData<Long>,
    private val observer: ApplyResourcesObserver,
    private val onResourcesReady: () -> Unit,
) : Runnable {
    override fun run() {
        // The observer already ran the callback, so running it again here would call it twice.
        if (isChanged.element) return

        liveData.removeObserver(observer)
        onResourcesReady()
    }
}
