/*
 * Immutable value pairing float x and y with a long id.
 */
package com.fenriro.sdk.core.params

data class TouchParams(val x: Float, val y: Float, val id: Long)
