package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

/**
 * Forces heavy audio effects to initialize
 */
internal fun EditorV2EffectsManager.prepareHeavyEffect(effect: EditorMusicEffect) {
    // Initializes the effect without applying it to the player or forcing content refresh.
    updateEffect(effect, highlight = false, notify = false)
}
