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
    // Published at once, so the player picks up the new track without waiting for a post.
    notifyContent(effects + effect, immediately = true)
}
