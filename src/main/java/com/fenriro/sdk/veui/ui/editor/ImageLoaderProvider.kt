/*
 * Fetches an ImageLoader from the given component's Koin scope on every invocation, passing the
 * optional qualifier and parameters through; any sharing comes from the Koin definition.
 */
package com.fenriro.sdk.veui.ui.editor

import android.content.ComponentCallbacks
import com.fenriro.sdk.core.domain.ImageLoader
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@Suppress("FunctionName")
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
internal class ImageLoaderProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ImageLoader {
    override fun invoke(): ImageLoader = callbacks.getKoinScope().get(qualifier, parameters)
}
