/*
 * Pairs a timeline action with whether its button is enabled.
 */
package com.fenriro.sdk.veui.domain

data class TimelineEffectEditorActionButton(
    val action: TimelineEffectEditorAction,
    val isEnabled: Boolean
)
