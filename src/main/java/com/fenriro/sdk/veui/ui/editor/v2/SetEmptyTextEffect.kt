package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.ve.effects.TimedEffect

/**
 * Prepares an empty text effect for playing and timeline representation
 *
 * @param effect an empty (just template) text effect
 *
 * @see [setTextEffect] to edit existing text effect
 * */
internal suspend fun VideoEditorV2ViewModel.setEmptyTextEffect(effect: TimedEffect) {
    // Takes a plain TimedEffect rather than a TextEffect, since the template has no user content
    // yet.
    effectsManager.setEffect(effect)
}
