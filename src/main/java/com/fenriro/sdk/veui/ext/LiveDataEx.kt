/*
 * LiveData helpers for re-registering an observer, observing with a Kotlin lambda, taking one
 * emission, and waiting for a value that differs from a known one with a main-thread timeout.
 */
package com.fenriro.sdk.veui.ext

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.reObserve(owner: LifecycleOwner, observer: Observer<T>) {
    // Removes every observer tied to owner, not only an earlier copy of this one.
    removeObservers(owner)
    observe(owner, observer)
}

fun <T> LiveData<T>.observe(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, object : Observer<T> {
        override fun onChanged(o: T) {
            observer.invoke(o)
        }
    })
}

fun <T> LiveData<T>.observeOnce(observer: (T) -> Unit = {}) {
    observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            // Removed before invoking, so the callback runs once even if it sets this LiveData
            // again.
            removeObserver(this)
            observer.invoke(t)
        }
    })
}

fun <T> LiveData<T>.waitUntilChanged(
    oldValue: T?,
    timeout: Long,
    onChanged: (T) -> Unit,
    onTimeout: () -> Unit
) {
    // Set by the observer and read by the timeout, so onTimeout is skipped once a differing value
    // has arrived.
    var isChanged = false
    val observer = object : Observer<T> {
        override fun onChanged(t: T) {
            if (t != oldValue) {
                isChanged = true
                removeObserver(this)
                onChanged.invoke(t)
            }
        }
    }
    // observeForever delivers the current value at once if one is set, and it is ignored while it
    // equals oldValue.
    observeForever(observer)
    Handler(Looper.getMainLooper()).postDelayed({
        if (!isChanged) {
            removeObserver(observer)
            onTimeout.invoke()
        }
    }, timeout)
}
