/*
 * Wraps an effect with checked and uncheckable flags, both read-only.
 */
package com.fenriro.sdk.core.effects

data class CheckableEffect(
    val effect: Effect,
    val checked: Boolean = false,
    val uncheckable: Boolean = true
)
