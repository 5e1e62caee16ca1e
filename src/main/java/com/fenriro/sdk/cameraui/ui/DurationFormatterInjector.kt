/*
 * Resolves a DurationFormatter from the Koin scope of the given component callbacks each time it
 * is invoked, forwarding the optional qualifier and parameters.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.core.data.DurationFormatter
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(org.koin.core.annotation.KoinInternalApi::class)
internal class DurationFormatterInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> DurationFormatter {
    override fun invoke(): DurationFormatter {
        // Throws if Koin has no matching definition.
        return callbacks.getKoinScope().get<DurationFormatter>(qualifier, parameters)
    }
}
