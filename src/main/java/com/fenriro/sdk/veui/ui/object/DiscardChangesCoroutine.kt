/*
 * Writes every effect in initialObjectEffects back through the view model. Text effects go to
 * updateTextEffect and all others to updateEffect.
 */
package com.fenriro.sdk.veui.ui.`object`

import com.fenriro.sdk.veui.domain.effects.ObjectEffect

internal class DiscardChangesCoroutine(
    private val viewModel: ObjectEffectEditorViewModel,
) {

    suspend operator fun invoke() {
        viewModel.initialObjectEffects.forEach {
            when (it) {
                is ObjectEffect.TextEffect -> viewModel.updateTextEffect(it)
                else -> viewModel.updateEffect(it)
            }
        }
    }
}
