/*
 * Passes each download state it receives, unchanged, into the helper's download-state shared flow,
 * suspending while that emit suspends.
 */
package com.fenriro.sdk.veui.data.autocut

import com.fenriro.sdk.ve.data.aiclipping.DownloadState

import kotlinx.coroutines.flow.FlowCollector

internal class DownloadTrackStateCollector(private val helper: AiClippingRecommendedSoundHelper) : FlowCollector<DownloadState> {
    override suspend fun emit(value: DownloadState) {
        helper._downloadTrackState.emit(value)
    }
}
