package com.fenriro.sdk.veui.data

fun interface VoiceRecorderErrorListener {
    fun onError(e: Throwable)
}
