/*
 * Acts as a zero-argument function returning a MediaNavigationProcessor that is resolved from the
 * receiver component's Koin scope on every call. This class keeps no instance of its own.
 */
package com.fenriro.sdk.ve.flow

import android.content.ComponentCallbacks
import com.fenriro.sdk.core.domain.MediaNavigationProcessor
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

// Resolves MediaNavigationProcessor from the Koin scope of the component
class MediaNavigationProcessorInjector(
    private val receiver: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Lambda<MediaNavigationProcessor>(0), () -> MediaNavigationProcessor {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): MediaNavigationProcessor {
        // The qualifier and parameter supplier are passed through as given, and a null qualifier
        // asks for the default definition.
        return receiver.getKoinScope().get(MediaNavigationProcessor::class, qualifier, parameters)
    }
}
