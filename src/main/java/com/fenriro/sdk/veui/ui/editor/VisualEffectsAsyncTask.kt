/*
 * Maps each visual effect in the view model's editor effects to an Effect with a localized title,
 * its color, an icon resource URI and the visual type id, keeping the original as provider.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.buildResourceUri
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_VISUAL

internal class VisualEffectsAsyncTask(private val viewModel: EditorViewModel) {

    /**
     * Runs on the calling thread, and the output keeps the input order.
     */
    fun run(): List<Effect> {
        return viewModel.editorEffects.visual.map { effect ->
            Effect(
                title = viewModel.context.getString(effect.nameRes),
                typeId = EDITOR_EFFECT_TYPE_ID_VISUAL,
                colorRes = effect.colorRes,
                previewUri = viewModel.context.buildResourceUri(
                    effect.iconRes
                ),
                provider = effect
            )
        }
    }
}
