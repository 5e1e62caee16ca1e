/*
 * Declares a provider of interaction appearance parameter lists, plus a factory that returns the
 * default implementation.
 */
package com.fenriro.sdk.veui.ui

import com.fenriro.sdk.veui.domain.DefaultInteractionOnVideoAppearanceParamsProvider
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams

/**
 * The function shares the interface name, so call sites read like a constructor.
 */
fun InteractionOnVideoAppearanceParamsProvider(): InteractionOnVideoAppearanceParamsProvider =
    DefaultInteractionOnVideoAppearanceParamsProvider()

interface InteractionOnVideoAppearanceParamsProvider {
    fun provideAppearanceParams(): List<InteractionOnVideoAppearanceParams>
}
