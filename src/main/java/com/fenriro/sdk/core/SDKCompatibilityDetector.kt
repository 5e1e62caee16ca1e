package com.fenriro.sdk.core

/**
 * Tells whether this device can run the video editor.
 */
interface SDKCompatibilityDetector {
    fun supportsEditor(): Boolean
}
