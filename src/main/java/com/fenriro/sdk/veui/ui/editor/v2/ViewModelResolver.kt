/*
 * Resolves VideoEditorV2ViewModel through Koin when invoked: the owner producer supplies the
 * ViewModelStore, creation extras come from the producer or fall back to the fragment's defaults,
 * and the fragment's Koin scope does the lookup. The model is kept in that store, so repeated
 * calls with the same owner return the stored instance.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Creates fragment-scoped [VideoEditorV2ViewModel] through the shared ViewModel owner contract.
 */
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
private class ViewModelResolver(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> VideoEditorV2ViewModel {
    override fun invoke(): VideoEditorV2ViewModel {
        val owner = ownerProducer()
        val store = owner.viewModelStore
        val extras = extrasProducer?.invoke()
            ?: fragment.defaultViewModelCreationExtras

        val scope = fragment.getKoinScope()

        return resolveViewModel(
            VideoEditorV2ViewModel::class,
            store,
            null,
            extras,
            qualifier,
            scope,
            parameters
        )
    }
}
