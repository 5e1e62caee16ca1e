package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.domain.effects.ObjectEffect

/**
 * Prepares a user-edited text effect for playing and timeline representation
 *
 * @param effect a user-edited text effect
 *
 * @see [setEmptyTextEffect] to create a new text effect
 * */
internal suspend fun VideoEditorV2ViewModel.setTextEffect(effect: ObjectEffect.TextEffect) {
    // Both edited and empty text effects go through the same setter, so editing differs from
    // creating only by the effect passed in.
    effectsManager.setEffect(effect)
}
