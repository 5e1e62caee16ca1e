/*
 * Passes each list of recommended tracks on unchanged, one call per emission, so the manager
 * handles every update of the list in emission order.
 */
package com.fenriro.sdk.veui.data.autocut

import com.fenriro.sdk.ve.data.aiclipping.AiClippingTrack
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each emitted list of recommended tracks to
 * [AiClippingManager.handleRecommendedSoundTracks].
 */
internal class PrepareRecommendedSoundsCollector(
    private val manager: AiClippingManager,
) : FlowCollector<List<AiClippingTrack>> {

    override suspend fun emit(value: List<AiClippingTrack>) {
        manager.handleRecommendedSoundTracks(value)
    }
}
