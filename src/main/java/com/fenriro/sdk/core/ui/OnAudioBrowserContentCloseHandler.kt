/*
 * Contract for reacting when audio browser content is closed.
 */
package com.fenriro.sdk.core.ui

interface OnAudioBrowserContentCloseHandler {
    fun handleAudioBrowserContentClose()
}
