/*
 * Groups checkable effects under a name, with an optional first selected effect; toString prints
 * only the name.
 */
package com.fenriro.sdk.ve.effects

import com.fenriro.sdk.core.effects.CheckableEffect

data class CheckableEffectsBundle(
    val items: List<CheckableEffect>,
    val name: String,
    val firstSelected: TimedEffect?,
) {
    override fun toString(): String {
        return "CheckableEffectsBundle(name='$name')"
    }
}
