/*
 * Defines a closed set of singleton loading states for audio content. Each state overrides
 * toString to return its own name, so logs show readable values instead of the default object
 * identity text.
 */
package com.fenriro.sdk.audiobrowser.ui

/**
 * Sealed, so a when over these states can be exhaustive without an else branch.
 */
sealed class AudioContentLoadingStatus {
    object Idle: AudioContentLoadingStatus() {
        override fun toString(): String = "Idle"
    }
    object Empty: AudioContentLoadingStatus() {
        override fun toString(): String = "Empty"
    }

    object First: AudioContentLoadingStatus() {
        override fun toString(): String = "First"
    }
    object More: AudioContentLoadingStatus() {
        override fun toString(): String = "More"
    }
    object InProgress: AudioContentLoadingStatus() {
        override fun toString(): String = "InProgress"
    }
}
