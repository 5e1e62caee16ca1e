/*
 * Forwards each emitted list of music effects to the view model's player helper, logging its size.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

import kotlinx.coroutines.flow.FlowCollector

internal class MusicEffectsCollector(private val viewModel: VideoEditorV2ViewModel) : FlowCollector<List<EditorMusicEffect>> {
    override suspend fun emit(value: List<EditorMusicEffect>) {
        SdkLogger.debug("VEV2VM", "Received music effects count = ${value.size}")
        // Empty lists are forwarded as well.
        viewModel.videoPlayerHelper.setMusicEffects(value)
    }
}
