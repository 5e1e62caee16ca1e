package com.fenriro.sdk.veui.ui.music

import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.veui.domain.music.MusicEffectError

/** Posts a [MusicEffectError.VoiceEffectError] to the UI via the shared event live data. */
internal class VoiceEffectErrorNotifier(private val viewModel: MusicEditorViewModel) {
    operator fun invoke() {
        // A new Event wrapper is posted each time, so observers see a repeated error again.
        viewModel.baseEffectError.value = Event(MusicEffectError.VoiceEffectError)
    }
}
