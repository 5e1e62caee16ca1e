/*
 * Clears the current editing session but keeps camera-track music. Volumes and effects are reset
 * and serialization is stopped. The stored editor session is cleared, or in drafts mode only its
 * AI clipping themes are emptied. The preset music is then put back.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.veui.data.session.SerializableAiClippingThemes
import com.fenriro.sdk.veui.domain.effects.MusicEffectType

internal class ClearCurrentSessionAction(private val viewModel: EditorViewModel) {
    suspend operator fun invoke() {
        // Reset all volumes to default
        viewModel.effectsRepository.resetVolumes()

        // Disable effects serialization before session has been cleared
        viewModel.effectsSerializationEnabled = false

        if (viewModel.containEffects()) {
            viewModel.resetEffects()
        }

        // This is captured before clearSession, so that camera-track music survives the clear and
        // is restored at the end.
        val presetMusic = viewModel.sessionProvider.getMusicEffects().filter {
            it.type == MusicEffectType.CAMERA_TRACK
        }

        val isDraftMode = viewModel.isDraftsMode
        if (isDraftMode.not()) {
            viewModel.sessionHelper.clearEditorSession()
        } else {
            viewModel.sessionHelper.setAiClippingThemes(SerializableAiClippingThemes(0, emptyList(), null))
        }
        viewModel.sessionProvider.clearSession()
        viewModel.sessionProvider.setMusicEffects(presetMusic)
    }
}
