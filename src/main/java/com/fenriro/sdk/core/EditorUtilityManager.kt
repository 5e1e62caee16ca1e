/*
 * Exposes an initialize and release pair plus an isInitialized state flag.
 */
package com.fenriro.sdk.core

interface EditorUtilityManager {
    val isInitialized: Boolean
    fun initialize()
    fun release()
}
