/*
 * Lazily builds one FenriroCameraSdkManager from the context, effect player and PiP providers, and
 * returns that same instance until clear() is called. clear() releases the manager, clears the
 * camera effect player and drops the cached reference, so the next provide() builds a new manager.
 */
package com.fenriro.android.sdk.camera

import android.content.Context
import com.fenriro.sdk.core.AREffectPlayerProvider
import com.fenriro.sdk.core.pip.PictureInPictureProvider

class FenriroCameraSdkManagerProvider(
    private val context: Context,
    private val effectPlayerProvider: AREffectPlayerProvider,
    private val pipProvider: PictureInPictureProvider
) : CameraSdkManagerProvider {

    private var sdkManager: CameraSdkManager? = null

    override fun provide(): CameraSdkManager {
        return sdkManager ?: createSdkManager().also { sdkManager = it }
    }

    override fun clear() {
        sdkManager?.release()
        effectPlayerProvider.clearCameraEffectPlayer()
        sdkManager = null
    }

    private fun createSdkManager(): FenriroCameraSdkManager {
        return FenriroCameraSdkManager.createInstance(context, effectPlayerProvider, pipProvider)
    }
}
