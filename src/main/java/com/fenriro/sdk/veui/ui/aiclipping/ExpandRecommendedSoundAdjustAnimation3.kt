package com.fenriro.sdk.veui.ui.aiclipping

/**
 * No-op Boolean callback; the flag is ignored, so true and false behave alike.
 */
internal object ExpandRecommendedSoundAdjustAnimation3: (Boolean) -> Unit{
    override fun invoke(p1: Boolean) {
    }
}
