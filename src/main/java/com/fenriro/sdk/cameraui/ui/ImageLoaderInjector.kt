/*
 * Resolves an ImageLoader from the Koin scope tied to the given component callbacks, with the
 * optional qualifier and parameters, anew on every invocation.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.core.domain.ImageLoader
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(org.koin.core.annotation.KoinInternalApi::class)
internal class ImageLoaderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ImageLoader {
    override fun invoke(): ImageLoader {
        // Throws if no ImageLoader definition matches.
        return callbacks.getKoinScope().get<ImageLoader>(qualifier, parameters)
    }
}
