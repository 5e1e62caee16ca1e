package com.fenriro.sdk.veui.ui.`object`

/**
 * Helper class using for execution coroutine for restoring effects.
 */
internal class PrepareCoroutine(
    private val viewModel: ObjectEffectEditorViewModel
) {

    /**
     * Wraps restoreEffects so it can be launched as a suspend call.
     */
    suspend operator fun invoke() {
        viewModel.restoreEffects()
    }
}
