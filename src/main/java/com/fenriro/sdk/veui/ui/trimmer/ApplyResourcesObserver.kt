/*
 * Waits for the LiveData to emit a value other than oldValue, then sets isChanged, unsubscribes
 * itself and calls onResourcesReady.
 */
package com.fenriro.sdk.veui.ui.trimmer

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class ApplyResourcesObserver(
    private val oldValue: Long?, private val isChanged: Ref.BooleanRef,
    private val liveData: LiveData<Long>, private val onResourcesReady: () -> Unit
) : Observer<Long> {
    override fun onChanged(value: Long) {
        if (value == oldValue) return
        // This is set before the callback runs, so the removal runnable sharing this BooleanRef
        // skips its fallback.
        isChanged.element = true
        liveData.removeObserver(this)
        onResourcesReady()
    }
}
