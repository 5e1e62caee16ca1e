/*
 * Builds a text effect for each caption through the view model and saves them off the main thread,
 * then has AddObjectEffectsCoroutine add and play them.
 */
package com.fenriro.sdk.veui.ui.`object`

import com.fenriro.sdk.veui.captions.CaptionsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AddCaptionsEffectsCoroutine(
    private val viewModel: ObjectEffectEditorViewModel,
    private val captions: List<CaptionsData>
) {

    suspend operator fun invoke() {
        val captionEffects = captions.map { viewModel.createCaptionTextEffect(it) }
        // Save caption effects before adding them on the main thread
        viewModel.saveTextEffects(captionEffects)
        // Only adding and playing runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            AddObjectEffectsCoroutine(viewModel, captionEffects).invoke()
        }
    }
}
