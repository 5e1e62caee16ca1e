/*
 * Acts as a zero-argument function that, on each invocation, resolves an ExportResultHandler from
 * the receiver component's Koin scope.
 */
package com.fenriro.sdk.ve.flow

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Resolves ExportResultHandler from the Koin scope of the component
class ExportResultHandlerInjector(
    private val receiver: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Lambda<ExportResultHandler>(0), () -> ExportResultHandler {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): ExportResultHandler {
        // The optional qualifier and parameter supplier go to Koin unchanged, so null picks the
        // unqualified, parameterless definition.
        return receiver.getKoinScope().get(ExportResultHandler::class, qualifier, parameters)
    }
}
