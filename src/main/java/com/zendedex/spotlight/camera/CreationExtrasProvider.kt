package com.zendedex.spotlight.camera

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Provider class for CreationExtras with multiple fallback strategies.
 *
 * This provider implements a hierarchical approach to creation extras:
 * 1. Use custom extras producer if provided
 * 2. Get extras from the owner if it's a HasDefaultViewModelProviderFactory
 * 3. Fall back to empty extras as last resort
 *
 * @param extrasProducer Optional function to produce custom creation extras
 * @param ownerDelegate Lazy delegate providing the ViewModelStoreOwner for fallback
 */
private class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A producer that returns null falls through to the owner's extras, just as a missing
        // producer does.
        val result = extrasProducer?.invoke()
        if (result != null) {
            return result
        }
        val owner = ownerDelegate.value
        // Owners without a default factory get CreationExtras.Empty, so a factory needing extras
        // such as a SavedStateHandle will not find them.
        val provider = owner as? HasDefaultViewModelProviderFactory
        return provider?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
