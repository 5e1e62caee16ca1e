/*
 * Holds per-call options; enableCaptions decides whether a caption action may be offered.
 */
package com.fenriro.sdk.veui.ui.`object`.data

data class ActionProviderParams(
    val enableCaptions: Boolean
)
