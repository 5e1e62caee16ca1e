package com.fenriro.sdk.core

import android.util.Size

/**
 * Supplies effect players for the camera and video pipelines.
 */
interface AREffectPlayerProvider {
    /** Returns an [EditorEffectPlayer] for camera */
    fun provideCameraEffectPlayer(): EditorEffectPlayer

    /** Clears a [EditorEffectPlayer] for camera */
    fun clearCameraEffectPlayer()

    /** Returns an [EditorEffectPlayer] for video */
    fun provideVideoEffectPlayer(size: Size): EditorEffectPlayer

    /**
     * A flag indicates if [EditorEffectPlayer] can apply the effects or not.
     */
    fun canApplyEffects(): Boolean
}
