/*
 * Writes a 44-byte RIFF/WAVE header for 16-bit PCM, followed by the given sample bytes unchanged.
 */
package com.fenriro.sdk.ve.media

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Writes 16-bit PCM samples as a WAV file.
 */
object WavWriter {

    private const val HEADER_SIZE = 44
    private const val BITS_PER_SAMPLE = 16

    @JvmStatic
    fun makeWav(file: File, pcm: ByteArray, channels: Int, sampleRate: Int) {
        // For example, 44100 Hz stereo gives 44100 × 2 × 2 = 176400 bytes per second.
        val byteRate = sampleRate * channels * BITS_PER_SAMPLE / 8
        // The RIFF size excludes its first 8 bytes. The format chunk is 16 bytes with format code
        // 1, and the block align is 2 bytes per channel.
        val header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(HEADER_SIZE - 8 + pcm.size).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
            .putInt(sampleRate).putInt(byteRate).putShort((channels * BITS_PER_SAMPLE / 8).toShort())
            .putShort(BITS_PER_SAMPLE.toShort())
            .put("data".toByteArray()).putInt(pcm.size)
        file.outputStream().use {
            it.write(header.array())
            it.write(pcm)
        }
    }
}
