/*
 * Observer that removes itself from the given LiveData on its first value, ignoring that value.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal class ObserveOnceObserver(
    private val liveData: LiveData<*>
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        liveData.removeObserver(this)
    }
}
