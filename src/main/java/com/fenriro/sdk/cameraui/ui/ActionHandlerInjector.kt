/*
 * Resolves an ActionHandler from the Koin scope of the given ComponentCallbacks each time it is
 * invoked, passing the optional qualifier and parameter factory straight to Koin.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.core.domain.ActionHandler
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(org.koin.core.annotation.KoinInternalApi::class)
internal class ActionHandlerInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<ActionHandler> {
    override fun invoke(): ActionHandler {
        return callbacks.getKoinScope().get(qualifier, parameters)
    }
}
