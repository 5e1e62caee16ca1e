/*
 * No-op EditorUtilityManager that reports itself initialized from the start; initialize and
 * release only log, so call order does not matter.
 */
package com.fenriro.sdk.core

import com.fenriro.sdk.core.ext.SdkLogger

class EmptyUtilityManager : EditorUtilityManager {

    override val isInitialized: Boolean = true

    override fun release() {
        SdkLogger.debug(TAG, "Release Empty UtilityManager")
    }

    override fun initialize() {
        SdkLogger.debug(TAG, "Initialize Empty UtilityManager")
    }

    companion object {
        private const val TAG = "EmptyUtilityManager"
    }
}
