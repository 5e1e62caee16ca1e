/*
 * Fetches an InteractionOnVideoAppearanceParamsProvider from the Koin scope of the given
 * ComponentCallbacks each time it is invoked, passing the optional qualifier and parameters
 * straight to Koin.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.content.ComponentCallbacks

import com.fenriro.sdk.veui.ui.InteractionOnVideoAppearanceParamsProvider

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class AppearanceParamsResolver(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : Function0<InteractionOnVideoAppearanceParamsProvider> {
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    override fun invoke(): InteractionOnVideoAppearanceParamsProvider {
        // Koin throws if no definition in this scope matches the type and qualifier.
        return callbacks.getKoinScope().get(
            InteractionOnVideoAppearanceParamsProvider::class,
            qualifier, parameters
        )
    }
}
