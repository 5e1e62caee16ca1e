/*
 * Each method has a default returning the standard Dispatchers instance, so
 * DefaultDispatcherProvider needs no body, and an implementer may override any one.
 */
package com.zendedex.spotlight.cleansource.domain.base

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Provider for [CoroutineDispatcher]
 *
 */
interface DispatcherProvider {
    fun getMain(): CoroutineDispatcher = Dispatchers.Main
    fun getDefault(): CoroutineDispatcher = Dispatchers.Default
    fun getIo(): CoroutineDispatcher = Dispatchers.IO
    fun getUnconfined(): CoroutineDispatcher = Dispatchers.Unconfined
}
