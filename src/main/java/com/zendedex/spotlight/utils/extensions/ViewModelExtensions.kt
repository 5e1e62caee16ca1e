/*
 * Lifecycle-aware observe helpers, forced re-emission helpers, and an async task runner for
 * coroutine scopes.
 */
package com.zendedex.spotlight.utils.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The observer is tied to this owner's lifecycle, so it is removed when the owner is destroyed.
 */
fun <T, L : LiveData<T>> LifecycleOwner.observe(liveData: L, body: (T) -> Unit){
    liveData.observe(this, Observer(body))
}

fun <T, L : LiveData<T?>> LifecycleOwner.observeNullable(liveData: L, body: (T?) -> Unit){
    liveData.observe(this, Observer(body))
}

/**
 * Reassigning the current value dispatches it again, so observers see changes made inside a
 * mutable held object.
 */
fun <T> MutableLiveData<T>.notifyObserver() {
    this.value = this.value
}

fun <T> MutableStateFlow<T>.notifyObserver() {
    this.value = this.value
}

/**
 * onPreExecute and onPostExecute run on the scope's dispatcher, doInBackground on Dispatchers.IO,
 * and cancelling the returned Job skips onPostExecute.
 */
inline fun <R> CoroutineScope.executeAsyncTask(
    crossinline onPreExecute: () -> Unit,
    crossinline doInBackground: () -> R,
    crossinline onPostExecute: (R) -> Unit): Job = launch {
    onPreExecute()

    // Suspends until the background work finishes, so onPostExecute always gets the completed
    // result.
    val result = withContext(Dispatchers.IO) {
        doInBackground()
    }
    onPostExecute(result)
}
