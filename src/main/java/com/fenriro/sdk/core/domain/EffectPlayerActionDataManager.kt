package com.fenriro.sdk.core.domain

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.media.ReleasableObject

/**
 * Access point for creating and obtaining EffectPlayerActionDataProvider instances
 */
interface EffectPlayerActionDataManager : ReleasableObject {

    /**
     * Creates EffectPlayerActionDataProvider for selected arEffectInfo
     */
    fun createProvider(arEffectInfo: ArEffectInfo): EffectPlayerActionDataProvider

    /**
     * Check for filtering by effect's params
     */
    fun isEffectAvailable(effect: ArEffect): Boolean
}
