/*
 * Resolves a CameraRecordingAnimationProvider from the Koin scope of the given ComponentCallbacks
 * on each invoke.
 */
package com.fenriro.sdk.cameraui.ui

import android.content.ComponentCallbacks
import com.fenriro.sdk.cameraui.data.CameraRecordingAnimationProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(org.koin.core.annotation.KoinInternalApi::class)
internal class RecordingAnimationProviderInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<CameraRecordingAnimationProvider> {
    override fun invoke(): CameraRecordingAnimationProvider {
        // A null qualifier selects the unqualified definition, and a null parameters lambda passes
        // no parameters, with the lookup repeated on every call.
        return callbacks.getKoinScope().get(qualifier, parameters)
    }
}
