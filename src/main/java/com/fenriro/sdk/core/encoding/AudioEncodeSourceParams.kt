/*
 * Models an audio source as either a microphone with an echo-canceler flag or a buffer, each given
 * a random id when created.
 */
package com.fenriro.sdk.core.encoding

import android.os.ParcelUuid

import java.util.UUID

sealed class AudioEncodeSourceParams {

    val id = ParcelUuid(UUID.randomUUID())

    fun isMicUsed() = this is Mic

    data class Mic(val enableEchoCanceler: Boolean) : AudioEncodeSourceParams()
    class BufferAudio : AudioEncodeSourceParams()

    val type: String
        get() = when (this) {
            is Mic -> "mic"
            else -> "buffer"
        }
}
