package com.fenriro.sdk.audiobrowser.local

internal const val LOG_TAG = "LocalAudioBrowser"

/**
 * Internal constant with minimum track length in milliseconds
 */
internal const val MIN_TRACK_DURATION = 100L
