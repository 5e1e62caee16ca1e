/*
 * Downloads the given effect, identified by title, through the view model's AR effect handler,
 * passing the view model's coroutine scope.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.viewModelScope

import com.fenriro.sdk.core.effects.Effect

internal class DownloadEffectCoroutine(
    private val viewModel: EditorViewModel,
    private val effect: Effect
) {
    suspend fun run() {
        viewModel.arEffectHandler.downloadEffect(
            effect.title,
            viewModel.viewModelScope
        )
    }
}
