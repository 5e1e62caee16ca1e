package com.fenriro.sdk.arcloud.data.source

import androidx.lifecycle.LiveData

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult

/**
 * Contract for effect storage; callers call prepareInitialEffects before observing, since the
 * observe and get methods only read what has been saved.
 */
interface ArEffectsRepository {

    /**
     * Prepare initial set of local AR effects. After preparation it is always available via [observeEffects] method
     * @param prioritizedEffects set of masks that must be loaded first
     */
    fun prepareInitialEffects(prioritizedEffects: Set<String>)

    /**
     * Get all available effects as live data
     */
    fun observeEffects(): LiveData<EffectsLoadingResult<List<ArEffect>>>

    /**
     * Get effect by name as live data
     * @param effectName effect name to get
     */
    fun observeEffect(effectName: String): LiveData<EffectsLoadingResult<ArEffect>>

    /**
     * Simple getter to return effects
     */
    suspend fun getEffects(): EffectsLoadingResult<List<ArEffect>>

    /**
     * Simple getter to return [ArEffect] data looked up by the effect name
     */
    suspend fun getEffectData(effect: ArEffect): EffectsLoadingResult<ArEffect>

    companion object {
        // Log tag used by implementations, so repository logs share one filter.
        const val TAG = "EffectsRepository"
    }
}
