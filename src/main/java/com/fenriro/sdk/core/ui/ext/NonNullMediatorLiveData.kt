/*
 * A MediatorLiveData restricted to non-null types. Its observe overload accepts a plain Kotlin
 * lambda instead of an Observer.
 */
package com.fenriro.sdk.core.ui.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class NonNullMediatorLiveData<T : Any> : MediatorLiveData<T>() {

    fun observe(owner: LifecycleOwner, observer: (T) -> Unit) {
        observe(owner, Observer { observer(it) })
    }

}
