/*
 * Maps each emitted state stack to its top state, or to null when the stack is empty, and forwards
 * that to the downstream collector.
 */
package com.fenriro.sdk.audiobrowser.ui

import com.fenriro.sdk.audiobrowser.data.AudioBrowserState
import java.util.Stack
import kotlinx.coroutines.flow.FlowCollector

private class MappingCollector(
        private val downstream: FlowCollector<AudioBrowserState?>
) : FlowCollector<Stack<AudioBrowserState>> {

    override suspend fun emit(value: Stack<AudioBrowserState>) {
        val result = when {
            !value.empty() -> value.peek()
            else -> null
        }
        downstream.emit(result)
    }
}
