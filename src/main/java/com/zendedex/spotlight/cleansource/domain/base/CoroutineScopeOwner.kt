package com.zendedex.spotlight.cleansource.domain.base

import kotlinx.coroutines.CoroutineScope
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.CancellationException

/**
 * An interface for class that is a owner of coroutine.
 * CoroutineScope를 가져서, UseCase를 수행시키는 곳이 코루틴 스코프를 가져야한다.
 * 예를 들어, ViewModel 이 있다, ViewModel 이 사라지면, UseCase의 코루틴의 생명주기도 같이 멈추어야 한다.
 *
 */
interface CoroutineScopeOwner {

    /**
     * Use cases launched through this owner live and die with this scope, so cancelling it stops
     * their work.
     */
    val coroutineScope: CoroutineScope

    /**
     * Execute the use case with a [config] block,
     * the [arg] is the argument of the [build] method.
     */
    fun <Arg, ReturnType> UseCase<Arg, ReturnType>.execute(
        arg: Arg,
        config: (UseCase.UseCaseConfig.Builder<ReturnType>.() -> Unit)
    )

    /**
     * Execute the flow use case with a [config] block,
     * the [arg] is the argument of the [build] method.
     */
    fun <Arg, ReturnType> FlowUseCase<Arg, ReturnType>.execute(
        arg: Arg,
        config: (FlowUseCase.FlowUseCaseConfig.Builder<ReturnType>.() -> Unit)
    )

    /** Runs [useCase] with [params] through this owner's [execute], the form that the view models call. */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("executeUseCase")
    fun <Arg, ReturnType> execute(
        useCase: UseCase<Arg, ReturnType>,
        params: Arg,
        config: (UseCase.UseCaseConfig.Builder<ReturnType>.() -> Unit)
    ) = useCase.execute(params, config)

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("executeFlowUseCase")
    fun <Arg, ReturnType> execute(
        useCase: FlowUseCase<Arg, ReturnType>,
        params: Arg,
        config: (FlowUseCase.FlowUseCaseConfig.Builder<ReturnType>.() -> Unit)
    ) = useCase.execute(params, config)
}

/**
 * Execute the use case with a [config] block,
 * the [arg] is the argument of the [build] method,
 * the [defaultDispatcher] is the execution coroutine dispatcher, [Dispatchers.Default] by default.
 */
fun <Arg, ReturnType> UseCase<Arg, ReturnType>.execute(
    arg: Arg,
    config: (UseCase.UseCaseConfig.Builder<ReturnType>.() -> Unit),
    coroutineScope: CoroutineScope,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    val ucConfig = UseCase.UseCaseConfig.Builder<ReturnType>().apply(config).build()

    // With disposePrevious, an earlier run of the same use case is cancelled before the new one
    // starts; otherwise both run and job keeps only the newest.
    if (ucConfig.disposePrevious) {
        job.get()?.cancel()
    }

    // onStart runs synchronously on the calling thread, before the coroutine is launched.
    ucConfig.onStart()

    job.set(
        coroutineScope.runJob(
            arg,
            defaultDispatcher,
            this,
            ucConfig.onSuccess,
            ucConfig.onError
        )
    )
}

/**
 * Execute the flow use case with a [config] block,
 * the [arg] is the argument of the [build] method,
 * the [defaultDispatcher] is the execution coroutine dispatcher, [Dispatchers.Default] by default.
 */
fun <Arg, ReturnType> FlowUseCase<Arg, ReturnType>.execute(
    arg: Arg,
    config: (FlowUseCase.FlowUseCaseConfig.Builder<ReturnType>.() -> Unit),
    coroutineScope: CoroutineScope,
    defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) {
    val ucConfig = FlowUseCase.FlowUseCaseConfig.Builder<ReturnType>().apply(config).build()

    if (ucConfig.disposePrevious) {
        job.get()?.cancel()
    }

    job.set(
        build(arg)
            .flowOn(defaultDispatcher)
            .onStart {
                ucConfig.onStart()
            }
            .onEach {
                ucConfig.onNext(it)
            }
            .onCompletion {
                // Cancellation, including from disposePrevious, is silent: neither onError nor
                // onComplete fires.
                if (it is CancellationException) return@onCompletion
                // onError receives upstream failures here; the empty catch below only stops the
                // exception from reaching the scope.
                if (it != null) ucConfig.onError(it)
                else ucConfig.onComplete()
            }
            .catch {
            }
            .launchIn(coroutineScope)
    )
}

private fun <Arg, ReturnType> CoroutineScope.runJob(
    arg: Arg,
    defaultDispatcher: CoroutineDispatcher,
    uc: UseCase<Arg, ReturnType>,
    onSuccess: (ReturnType) -> Unit,
    onError: (Throwable) -> Unit,
) = this.launch(object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    // Errors that escape runCatching, such as a throw inside onSuccess, are handed to onError on
    // the main thread.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val mainLooper = Looper.getMainLooper()
        val myLooper = Looper.myLooper()

        // Already on the main looper the call is direct; from any other thread, or one with no
        // looper, it is posted.
        if (myLooper === mainLooper) {
            onError(exception)
        } else {
            Handler(mainLooper)
                .post {
                    onError(exception)
                }
        }
    }
}) {
    // build runs on defaultDispatcher, while onSuccess and onError run on the scope's own
    // dispatcher.
    runCatching {
        withContext(defaultDispatcher) {
            uc.build(arg)
        }
    }
        .onSuccess {
            onSuccess(it)
        }
        .onFailure {
            if (it is CancellationException) throw it
            onError(it)
        }
}
