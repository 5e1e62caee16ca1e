/*
 * Supplies a CameraExposureAnimationProvider on demand by resolving it from the Koin scope of the
 * given component callbacks, passing along the optional qualifier and parameters.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.cameraui.data.CameraExposureAnimationProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(org.koin.core.annotation.KoinInternalApi::class)
internal class CameraExposureAnimationProviderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> CameraExposureAnimationProvider {
    override fun invoke(): CameraExposureAnimationProvider {
        // Resolution runs again on every call, so whether the same instance comes back depends on
        // how Koin defines the type.
        return callbacks.getKoinScope().get<CameraExposureAnimationProvider>(qualifier, parameters)
    }
}
