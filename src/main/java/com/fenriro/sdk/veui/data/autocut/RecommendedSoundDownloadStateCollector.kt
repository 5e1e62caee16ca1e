/*
 * Passes each download state it receives to AiClippingManager.handleRecommendedSoundDownloadState,
 * one value at a time and in order.
 */
package com.fenriro.sdk.veui.data.autocut

import com.fenriro.sdk.ve.data.aiclipping.DownloadState

import kotlinx.coroutines.flow.FlowCollector

internal class RecommendedSoundDownloadStateCollector(private val manager: AiClippingManager) : FlowCollector<DownloadState> {
    override suspend fun emit(value: DownloadState) {
        manager.handleRecommendedSoundDownloadState(value)
    }
}
