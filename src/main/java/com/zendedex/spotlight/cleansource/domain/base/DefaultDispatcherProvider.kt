package com.zendedex.spotlight.cleansource.domain.base

/**
 * Default dispatchers implementation
 *
 */
class DefaultDispatcherProvider : DispatcherProvider
