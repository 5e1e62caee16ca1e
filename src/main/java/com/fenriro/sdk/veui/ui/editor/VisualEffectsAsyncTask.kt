package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.buildResourceUri

internal class VisualEffectsAsyncTask(private val viewModel: EditorViewModel) {

    fun run(): List<Effect> {
        // Each visual effect becomes one Effect, in the same order. Its name and icon are resolved
        // from the context's resources, and the source is kept as provider.
        return viewModel.editorEffects.visual.map { effect ->
            Effect(
                name = viewModel.context.getString(effect.nameRes),
                type = 2001,
                colorNormalId = effect.colorRes,
                iconUri = viewModel.context.buildResourceUri(
                    effect.iconRes
                ),
                provider = effect
            )
        }
    }
}
