package com.zendedex.spotlight.camera

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Provider class for ViewModelStoreOwner with lazy initialization support.
 *
 * Returns the ViewModelStoreOwner produced by the given owner producer.
 *
 * @param ownerProducer Function that creates the ViewModelStoreOwner when needed
 */
private class ViewModelOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    /**
     * Calls the producer on every invoke; any caching is left to the caller's Lazy.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
