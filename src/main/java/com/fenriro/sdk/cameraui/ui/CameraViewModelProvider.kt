/*
 * Returns the CameraViewModel for a fragment. When invoked, it picks a ViewModelStoreOwner and
 * chooses creation extras, then hands both to Koin, which resolves the view model's dependencies
 * from the fragment's scope.
 */
package com.fenriro.sdk.cameraui.ui

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(org.koin.core.annotation.KoinInternalApi::class)
internal class CameraViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: ParametersDefinition?,
) : () -> CameraViewModel {
    override fun invoke(): CameraViewModel {
        val storeOwner: ViewModelStoreOwner = ownerProducer()
        // Explicit extras take priority. Otherwise an activity owner supplies its own default
        // extras, and any other owner falls back to the fragment's defaults.
        val state: CreationExtras =
            extrasProducer?.invoke() ?: when (storeOwner) {
                is ComponentActivity -> storeOwner.defaultViewModelCreationExtras
                else -> fragment.defaultViewModelCreationExtras
            }

        // The view model is kept in the owner's store, so repeated calls with the same owner
        // return the same view model.
        return resolveViewModel(
            vmClass = CameraViewModel::class,
            viewModelStore = storeOwner.viewModelStore,
            extras = state,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
