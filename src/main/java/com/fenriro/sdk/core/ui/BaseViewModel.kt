/*
 * Gives view models helpers that start coroutines in viewModelScope, so all the work is cancelled
 * when the view model is cleared. General work runs in the scope's own context unless one is
 * passed. Background work, deferred results and analytics reporting all use
 * CoroutineDispatcherProvider.IO.
 */
package com.fenriro.sdk.core.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.analytics.InternalAnalyticsEvent
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class BaseViewModel : ViewModel() {

    protected fun launchCoroutine(
        context: CoroutineContext = EmptyCoroutineContext,
        body: suspend CoroutineScope.() -> Unit
    ) = viewModelScope.launch(context, block = { body.invoke(this) })

    fun launchIO(
        body: suspend CoroutineScope.() -> Unit
    ) = viewModelScope.launch(CoroutineDispatcherProvider.IO, block = { body.invoke(this) })

    /**
     * Returns a Deferred; callers await it to get the body's result or its exception.
     */
    protected fun <T> async(
        body: suspend CoroutineScope.() -> T
    ) = viewModelScope.async(CoroutineDispatcherProvider.IO, block = { body.invoke(this) })

    /**
     * A null event is ignored, and no coroutine is started for it.
     */
    fun reportEvent(event: InternalAnalyticsEvent?) {
        event?.let {
            viewModelScope.launch(CoroutineDispatcherProvider.IO) {
                InternalSdkAnalytics.report(event)
            }
        }
    }
}
