/*
 * Swaps a music track for a copy that plays from a local file with the given equalizer effect, and
 * passes that copy to the view model.
 */
package com.fenriro.sdk.veui.ui.music

import android.net.Uri
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import java.io.File

/** Replaces the current [track] with an updated version playing [fileToPlay] and containing [effect]. */
internal class ApplyEqualizerEffectUpdate(
    private val viewModel: MusicEditorViewModel,
    private val track: EditorMusicEffect,
    private val fileToPlay: File,
    private val effect: EqualizerEffect?,
) {
    operator fun invoke() {
        // Uri.fromFile turns the file path into a file-scheme URI without checking that the file
        // exists, and a null effect is stored unchanged.
        viewModel.updateEffect(
            track.copy(
                playUri = Uri.fromFile(fileToPlay),
                equalizerEffect = effect,
            ),
        )
    }
}
