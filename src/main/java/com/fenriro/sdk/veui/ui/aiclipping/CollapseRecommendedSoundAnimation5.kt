package com.fenriro.sdk.veui.ui.aiclipping

/**
 * Stateless no-op callback; invoking it any number of times has no effect.
 */
internal object CollapseRecommendedSoundAnimation5 : () -> Unit {
    override fun invoke() {
    }
}
