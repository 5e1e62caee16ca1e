package com.fenriro.sdk.ve.flow.mediacontent

/**
 * This interface provides ability to handle media library content changes.
 */
interface MediaContentObserver {
    /**
     * Subscribe to listen media library content changes.
     *
     * [registerContentObservers] and [unregisterContentObservers] methods should be used sequentially.
     */
    fun registerContentObservers()

    /**
     * Unsubscribe from listen media library content changes.
     *
     * [unregisterContentObservers] and [registerContentObservers] methods should be used sequentially.
     */
    fun unregisterContentObservers()
}
