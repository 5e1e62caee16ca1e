/*
 * Observes LiveData that carries Event wrappers and hands on only content that
 * getContentIfNotHandled returns. Also wraps LiveData in a mediator that skips null values.
 */
package com.fenriro.sdk.core.ui.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import com.fenriro.sdk.core.ui.Event

fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, onEventUnhandledContent: (T) -> Unit) {
    observe(owner) { event ->
        event?.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
    }
}

fun <T : Any> LiveData<T>.nonNull(): NonNullMediatorLiveData<T> =
    NonNullMediatorLiveData<T>().apply {
        addSource(this@nonNull) {
            if (it != null) this.value = it
        }
    }
