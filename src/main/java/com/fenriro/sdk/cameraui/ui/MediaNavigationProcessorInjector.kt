/*
 * Resolves a MediaNavigationProcessor from the Koin scope of the given component callbacks
 * whenever invoked, forwarding the optional qualifier and parameters unchanged.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.core.domain.MediaNavigationProcessor
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(org.koin.core.annotation.KoinInternalApi::class)
internal class MediaNavigationProcessorInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MediaNavigationProcessor {
    override fun invoke(): MediaNavigationProcessor {
        // Whether the same instance comes back on each call depends on the Koin definition.
        return callbacks.getKoinScope().get<MediaNavigationProcessor>(qualifier, parameters)
    }
}
