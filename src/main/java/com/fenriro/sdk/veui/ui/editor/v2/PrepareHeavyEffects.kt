package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.ve.effects.TimedEffect

/**
 * Starts media processing task for effects marked as heavy
 *
 * @param restoredEffects list of restored effects
 */
internal suspend fun VideoEditorV2ViewModel.prepareHeavyEffects(restoredEffects: List<TimedEffect>) {
    // Heavy effects are prepared at the preferred video size, so their output matches the player.
    effectsManager.prepareHeavyEffects(restoredEffects, preferredVideoSize)
}
