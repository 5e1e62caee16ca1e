package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

/**
 * Selects the music effect before adding it, then pushes the whole list including it.
 */
internal fun EditorV2EffectsManager.addAudioTrackEffects(
    effect: EditorMusicEffect,
    effects: List<TimedEffect>
) {
    selectEffect(effect)
    addMusicEffect(effect)
    // forceApply makes the player pick up the new track even if the content looks unchanged.
    notifyContent(effects + effect, forceApply = true)
}
