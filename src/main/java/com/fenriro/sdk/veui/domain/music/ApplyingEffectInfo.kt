package com.fenriro.sdk.veui.domain.music

/**
 * Information about the currently applying effect
 */
data class ApplyingEffectInfo(
    val isApplying: Boolean,
    val atPosition: Int
)
