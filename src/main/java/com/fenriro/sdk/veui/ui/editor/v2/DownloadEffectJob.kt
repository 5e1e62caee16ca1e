/*
 * Run passes the wrapped effect's inner effect and viewModelScope, which is cancelled when the
 * view model is cleared, to effectsManager.downloadEffect.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import androidx.lifecycle.viewModelScope

import com.fenriro.sdk.core.effects.CheckableEffect

internal class DownloadEffectJob(
    private val viewModel: VideoEditorV2ViewModel,
    private val checkableEffect: CheckableEffect
) {
    suspend fun run() {
        viewModel.effectsManager.downloadEffect(checkableEffect.effect, viewModel.viewModelScope)
    }
}
