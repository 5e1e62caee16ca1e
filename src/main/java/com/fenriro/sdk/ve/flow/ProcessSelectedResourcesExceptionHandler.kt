/*
 * Coroutine exception handler for resource import: any uncaught exception reaching a coroutine
 * that carries it is posted to the view model's import process as a non-cancelled Failure event.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.ui.Event

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

internal class ProcessSelectedResourcesExceptionHandler(
    private val viewModel: VideoCreationViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel._videoImportProcess.postValue(
            Event(
                VideoCreationViewModel.VideoImportProcess.Failure(
                    exception,
                    isCancelled = false
                )
            )
        )
    }
}
