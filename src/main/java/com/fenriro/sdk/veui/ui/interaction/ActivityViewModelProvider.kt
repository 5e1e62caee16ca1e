/*
 * Resolves the editor's EditorViewModel through Koin when invoked. It is stored in the
 * ViewModelStore of whatever owner ownerProducer returns, not necessarily the fragment's own
 * store. Creation extras come from extrasProducer when given, otherwise from defaults chosen at
 * call time, and the Koin scope always comes from the fragment.
 */
package com.fenriro.sdk.veui.ui.interaction

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import com.fenriro.sdk.veui.ui.editor.EditorViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ActivityViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: Function0<ViewModelStoreOwner>,
    private val extrasProducer: Function0<CreationExtras>?,
    private val parameters: ParametersDefinition?,
) : Function0<ViewModel> {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): ViewModel {
        // The owner is fetched on every call, so ownerProducer must be able to produce it whenever
        // invoke runs.
        val owner = ownerProducer()
        val vmStore = owner.viewModelStore

        var extras = extrasProducer?.invoke()
        if (extras == null) {
            // Prefer the owning activity's extras, fall back to the fragment's own
            extras = (owner as? ComponentActivity)?.defaultViewModelCreationExtras
                ?: fragment.defaultViewModelCreationExtras
        }

        return resolveViewModel(
            EditorViewModel::class,
            vmStore,
            extras = extras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
