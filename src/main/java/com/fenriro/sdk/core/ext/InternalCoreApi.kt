package com.fenriro.sdk.core.ext

/**
 * Marks core API meant for the SDK's own modules.
 */
@MustBeDocumented
annotation class InternalCoreApi
