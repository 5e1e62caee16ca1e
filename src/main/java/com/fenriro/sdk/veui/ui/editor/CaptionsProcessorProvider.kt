/*
 * Fetches a CaptionsProcessor from the given component's Koin scope each time it is invoked,
 * passing the optional qualifier and parameters through unchanged.
 */
package com.fenriro.sdk.veui.ui.editor

import android.content.ComponentCallbacks
import com.fenriro.sdk.veui.data.captions.CaptionsProcessor
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@Suppress("FunctionName")
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
internal class CaptionsProcessorProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CaptionsProcessor {
    /**
     * Nothing is cached here, so whether calls share one instance depends on the Koin definition.
     */
    override fun invoke(): CaptionsProcessor = callbacks.getKoinScope().get(qualifier, parameters)
}
