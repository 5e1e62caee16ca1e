package com.fenriro.sdk.veui.ui.aiclipping

/**
 * Stateless no-op callback; invoking it any number of times has no effect.
 */
internal object ExpandRecommendedSoundAdjustAnimation2 : () -> Unit{
    override fun invoke() {
    }
}
