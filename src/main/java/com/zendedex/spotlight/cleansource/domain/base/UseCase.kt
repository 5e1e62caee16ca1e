package com.zendedex.spotlight.cleansource.domain.base

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job

/**
 * A one-shot use case: [build] computes its result from [Arg]; [execute] runs it in a scope and hands
 * the result to the callbacks of a [UseCaseConfig]. [job] holds the newest run.
 */
abstract class UseCase<Arg, ReturnType> {

    val job = AtomicReference<Job?>(null)

    abstract suspend fun build(arg: Arg): ReturnType

    class UseCaseConfig<T>(
        val onStart: () -> Unit,
        val onSuccess: (T) -> Unit,
        val onError: (Throwable) -> Unit,
        val disposePrevious: Boolean
    ) {
        class Builder<T> {
            private var onStart: () -> Unit = {}
            private var onSuccess: (T) -> Unit = {}
            private var onError: (Throwable) -> Unit = {}
            var disposePrevious = false

            fun onStart(block: () -> Unit) { onStart = block }
            fun onSuccess(block: (T) -> Unit) { onSuccess = block }
            fun onError(block: (Throwable) -> Unit) { onError = block }

            fun build() = UseCaseConfig(onStart, onSuccess, onError, disposePrevious)
        }
    }
}
