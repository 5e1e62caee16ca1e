package com.fenriro.sdk.veui.ui.aiclipping

/**
 * Stateless no-op callback; invoking it any number of times has no effect.
 */
internal object CollapseRecommendedSoundAnimation4: () -> Unit{
    override fun invoke() {
    }
}
