package com.zendedex.spotlight.camera

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Provider class for ViewModelStore with delegate support.
 *
 * This provider enables lazy access to ViewModelStore through a Lazy delegate,
 * working in conjunction with the viewModels delegate system.
 *
 * @param ownerDelegate Lazy delegate that provides the ViewModelStoreOwner
 */
private class ViewModelStoreProvider( private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    /**
     * Reading the Lazy here puts off resolving the owner until the store is first needed, not at
     * construction.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
