/*
 * Wraps Unit in a new Event and assigns it through setValue, which LiveData allows only on the
 * main thread, unlike postValue.
 */
package com.fenriro.sdk.core.ui

import androidx.lifecycle.MutableLiveData

fun MutableLiveData<Event<Unit>>.postEmptyEvent() {
    this.value = Event(Unit)
}
