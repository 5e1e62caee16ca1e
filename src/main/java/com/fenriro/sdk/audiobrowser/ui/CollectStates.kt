/*
 * Collects the state flow, passing every state to a StateCollector for the given model.
 */
package com.fenriro.sdk.audiobrowser.ui

import com.fenriro.sdk.audiobrowser.data.AudioBrowserState
import kotlinx.coroutines.flow.Flow

private suspend fun Flow<AudioBrowserState>.collectStates(model: AudioBrowserV1ViewModel) {
    collect(StateCollector(model))
}
