package com.zendedex.spotlight.camera

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Provider class for ViewModel factories that delegates to the Fragment's default factory.
 *
 * This provider implements a fallback strategy:
 * 1. Try to use the owner's default factory if it's a HasDefaultViewModelProviderFactory
 * 2. Fall back to the Fragment's default ViewModel provider factory
 *
 * @param fragment The Fragment instance to use as fallback
 * @param ownerDelegate Lazy delegate providing the ViewModelStoreOwner
 * @return ViewModelProvider.Factory from the owner or fragment
 */
private class ViewModelFactoryProvider(private val fragment: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        // An owner lacking a default factory falls back to the fragment's own factory, even when
        // the owner is another object such as the activity.
        val provider = owner as? HasDefaultViewModelProviderFactory
        val factory = provider?.defaultViewModelProviderFactory
        // Resolving the owner through the Lazy delegate means this call may trigger owner
        // creation.
        return factory ?: fragment.defaultViewModelProviderFactory
    }
}
