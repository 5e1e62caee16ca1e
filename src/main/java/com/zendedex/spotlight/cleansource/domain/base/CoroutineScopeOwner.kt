package com.zendedex.spotlight.cleansource.domain.base

import kotlinx.coroutines.CoroutineScope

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
