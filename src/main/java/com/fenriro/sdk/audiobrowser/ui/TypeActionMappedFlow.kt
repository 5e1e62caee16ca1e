/*
 * Exposes an upstream AudioBrowserState flow that sends every collection through a
 * TypeActionCollector wrapped around the caller's collector.
 */
package com.fenriro.sdk.audiobrowser.ui

import com.fenriro.sdk.audiobrowser.data.AudioBrowserState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TypeActionMappedFlow(
    private val upstream: Flow<AudioBrowserState>
) : Flow<AudioBrowserState> {

    override suspend fun collect(collector: FlowCollector<AudioBrowserState>) {
        // Upstream values reach the downstream collector through the mapping collector
        val sinkWrapper = TypeActionCollector(collector)
        // Each collect builds a new wrapper and collects upstream again.
        upstream.collect(sinkWrapper)
    }
}
