package com.fenriro.sdk.core.domain

import android.net.Uri
import com.fenriro.sdk.core.effects.ArEffectInfo

/**
 * Provides interface for fetching effect's actions during effect lifecycle
 * */
abstract class EffectPlayerActionDataProvider {

    /**
     * Info of the effect this provider serves
     */
    abstract val effectInfo: ArEffectInfo

    /**
     * Provides list of resource paths (Uris) used by the effect
     */
    open fun provideResources(): List<Uri> = emptyList()

    /**
     * Provides list of EffectPlayer actions for effect on start recording
     */
    open fun doOnStartRecording(params: ArEffectActionParams = ArEffectActionParams.Empty): List<String> =
        emptyList()

    /**
     * Provides list of EffectPlayer actions for effect on stop recording
     */
    open fun doOnStopRecording(params: ArEffectActionParams = ArEffectActionParams.Empty): List<String> =
        emptyList()

    /**
     * Provides list of EffectPlayer actions for effect on events from user interactions
     */
    open fun doAction(params: ArEffectActionParams = ArEffectActionParams.Empty): List<String> =
        emptyList()

    /**
     * Provides list of EffectPlayer actions on appliance of effect
     */
    open fun doOnActivate(params: ArEffectActionParams = ArEffectActionParams.Empty): List<String> =
        listOf("stopMusic()", "hideInteractive()")
}
