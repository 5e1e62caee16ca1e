/*
 * Effect-free AREffectPlayerProvider: canApplyEffects is always false and every player is a
 * SimpleEffectPlayer. Video players are created per call at the given size.
 */
package com.fenriro.sdk.core

import android.util.Size
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.effects.SimpleEffectPlayer

class SimpleEffectPlayerManager(
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val aspectRatioProvider: AspectRatioProvider
) : AREffectPlayerProvider {

    /**
     * Built on first use from the optimal camera preview resolution and the aspect ratio at that
     * moment, then reused; clearCameraEffectPlayer does not reset it, and NONE mode skips
     * synchronization.
     */
    private val noEffectsPlayerInstance: EditorEffectPlayer by lazy(LazyThreadSafetyMode.NONE) {
        val optimalVideoSize = mediaResolutionProvider.provideOptimalCameraPreviewSize()
        val optimalSize = mediaSizeResolver.resolveSize(
            optimalVideoSize,
            aspectRatioProvider.provide()
        )
        SimpleEffectPlayer(optimalSize)
    }

    override fun provideCameraEffectPlayer(): EditorEffectPlayer {
        return noEffectsPlayerInstance
    }

    override fun provideVideoEffectPlayer(size: Size): SimpleEffectPlayer {
        return SimpleEffectPlayer(size)
    }

    override fun canApplyEffects(): Boolean {
        return false
    }

    override fun clearCameraEffectPlayer() {}
}
