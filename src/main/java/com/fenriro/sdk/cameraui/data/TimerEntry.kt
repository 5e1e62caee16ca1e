/*
 * Holds one timer duration in milliseconds, compared by value as a data class.
 */
package com.fenriro.sdk.cameraui.data

data class TimerEntry(val durationMs: Long)
