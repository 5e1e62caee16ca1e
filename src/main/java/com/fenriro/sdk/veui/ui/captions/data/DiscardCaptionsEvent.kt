package com.fenriro.sdk.veui.ui.captions.data

/**
 * Discard captions changes events
 */
data class DiscardCaptionsEvent(
    /**
     * Close caption screen
     */
    val closeCaptionsScreen: Boolean
)
