/*
 * Resolves a CameraTimerAnimationProvider from the Koin scope of the supplied ComponentCallbacks
 * whenever it is invoked, acting as a () -> provider function.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.cameraui.data.CameraTimerAnimationProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(org.koin.core.annotation.KoinInternalApi::class)
internal class TimerAnimationProviderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<CameraTimerAnimationProvider> {
    override fun invoke(): CameraTimerAnimationProvider {
        // Resolution waits for this call, so the scope only has to exist when the function is
        // invoked, not when it is constructed.
        return callbacks.getKoinScope().get(qualifier, parameters)
    }
}
