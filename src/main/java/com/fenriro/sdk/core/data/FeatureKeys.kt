/*
 * Constant feature-flag keys; each value is the same as its constant name.
 */
package com.fenriro.sdk.core.data

object FeatureKeys {
    const val ENABLE_RECORDING_WITHOUT_MASK = "ENABLE_RECORDING_WITHOUT_MASK"
}
