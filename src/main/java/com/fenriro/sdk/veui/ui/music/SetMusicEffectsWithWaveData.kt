package com.fenriro.sdk.veui.ui.music

import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import kotlinx.coroutines.withContext

/**
 * Loads wave data for every effect in [musicEffects] that has none yet and applies
 * each result on the main dispatcher via `updateEffect`.
 */
internal class SetMusicEffectsWithWaveData(
    private val musicEffects: List<EditorMusicEffect>,
    private val viewModel: MusicEditorViewModel,
) {
    suspend operator fun invoke() {
        // Effects that already carry wave data are skipped, so repeated calls only load what is
        // missing.
        val musicEffectsWithoutWaveData = musicEffects.filter { it.waveData == null }
        for (musicEffect in musicEffectsWithoutWaveData) {
            // Effects load one at a time, each applied on main before the next starts.
            val musicEffectWithWaveData = viewModel.getMusicEffectWithWaveData(musicEffect)
            withContext(CoroutineDispatcherProvider.main) {
                // updateEffect runs on the main dispatcher whatever dispatcher invoke was called
                // from.
                viewModel.updateEffect(musicEffectWithWaveData)
            }
        }
    }
}
