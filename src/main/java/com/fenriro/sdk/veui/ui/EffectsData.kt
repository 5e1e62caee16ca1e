/*
 * Pairs an effect list with a flag for scrolling to the first item.
 */
package com.fenriro.sdk.veui.ui

import com.fenriro.sdk.core.effects.Effect

data class EffectsData(
    val effects: List<Effect>,
    val scrollToFirst: Boolean
)
