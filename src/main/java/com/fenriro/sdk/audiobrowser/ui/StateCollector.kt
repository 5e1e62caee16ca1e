/*
 * Stores each collected browser state as the view model's current state, so the latest emission
 * wins.
 */
package com.fenriro.sdk.audiobrowser.ui

import com.fenriro.sdk.audiobrowser.data.AudioBrowserState
import kotlinx.coroutines.flow.FlowCollector

internal class StateCollector(
        private val model: AudioBrowserV1ViewModel
) : FlowCollector<AudioBrowserState> {

    override suspend fun emit(value: AudioBrowserState) {
        model._currentStateData.value = value
    }
}
