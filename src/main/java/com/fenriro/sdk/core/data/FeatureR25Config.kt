/*
 * Compile-time flag fixed to false, so isFeatureEnabled always reads as off.
 */
package com.fenriro.sdk.core.data

object FeatureR25Config {
    const val isFeatureEnabled = false
}
