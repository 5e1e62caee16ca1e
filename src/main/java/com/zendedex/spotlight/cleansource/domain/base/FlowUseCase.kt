package com.zendedex.spotlight.cleansource.domain.base

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/**
 * A use case whose result is a [Flow]: [execute] collects it in a scope and hands each value, the
 * end or the error to the callbacks of a [FlowUseCaseConfig]. [job] holds the newest collection.
 */
abstract class FlowUseCase<Arg, ReturnType> {

    val job = AtomicReference<Job?>(null)

    abstract fun build(arg: Arg): Flow<ReturnType>

    class FlowUseCaseConfig<T>(
        val onStart: () -> Unit,
        val onNext: (T) -> Unit,
        val onError: (Throwable) -> Unit,
        val onComplete: () -> Unit,
        val disposePrevious: Boolean
    ) {
        class Builder<T> {
            private var onStart: () -> Unit = {}
            private var onNext: (T) -> Unit = {}
            private var onError: (Throwable) -> Unit = {}
            private var onComplete: () -> Unit = {}
            var disposePrevious = false

            fun onStart(block: () -> Unit) { onStart = block }
            fun onNext(block: (T) -> Unit) { onNext = block }
            fun onError(block: (Throwable) -> Unit) { onError = block }
            fun onComplete(block: () -> Unit) { onComplete = block }

            fun build() = FlowUseCaseConfig(onStart, onNext, onError, onComplete, disposePrevious)
        }
    }
}
