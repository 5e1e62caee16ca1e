/*
 * Gives process-wide access to the main, default, IO and unconfined coroutine dispatchers through
 * a replaceable provider. Each property reads the current provider on every access, so calling set
 * changes what all later reads return. The provider field is volatile, so other threads see a
 * replacement. DefaultProvider forwards to kotlinx Dispatchers.
 */
package com.fenriro.sdk.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object CoroutineDispatcherProvider {
    interface DispatcherProvider {
        val main: CoroutineDispatcher
        val default: CoroutineDispatcher
        val io: CoroutineDispatcher
        val unconfined: CoroutineDispatcher
    }

    @Volatile
    private var provider: DispatcherProvider = DefaultProvider()

    fun set(provider: DispatcherProvider) {
        this.provider = provider
    }

    private class DefaultProvider : DispatcherProvider {
        override val main: MainCoroutineDispatcher = Dispatchers.Main
        override val default: CoroutineDispatcher = Dispatchers.Default
        override val io: CoroutineDispatcher = Dispatchers.IO
        override val unconfined: CoroutineDispatcher = Dispatchers.Unconfined
    }

    val main: CoroutineDispatcher
        get() = provider.main

    val default: CoroutineDispatcher
        get() = provider.default

    val IO: CoroutineDispatcher
        get() = provider.io

    val unconfined: CoroutineDispatcher
        get() = provider.unconfined
}
