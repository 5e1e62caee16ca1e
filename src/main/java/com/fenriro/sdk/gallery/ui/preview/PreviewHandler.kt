/*
 * Holds a flag that startPreview sets and finishPreview clears.
 */
package com.fenriro.sdk.gallery.ui.preview

internal class PreviewHandler {

    private var _isInProgress = false
    val isInProgress get() = _isInProgress

    fun startPreview() {
        _isInProgress = true
    }

    fun finishPreview() {
        _isInProgress = false
    }
}
