package com.fenriro.sdk.veui.data

/**
 * Receives the errors that a [VoiceRecorder] meets while it records.
 */
interface VoiceRecorderErrorListener {
    fun onError(e: Throwable)
}
