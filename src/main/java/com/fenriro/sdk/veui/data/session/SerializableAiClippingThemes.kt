/*
 * Saved AI clipping themes, with the chosen index and an optional music effect.
 */
package com.fenriro.sdk.veui.data.session

data class SerializableAiClippingThemes(
    val selectedThemeIndex: Int,
    val themes: List<SerializableAiClippingTheme>,
    val musicEffect: SerializableMusicEffect?,
)
