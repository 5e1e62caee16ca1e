package com.fenriro.sdk.core.media

import java.io.File
import java.io.InputStream

object WavHeaderReader {

    /**
     * These are four-character ASCII tags read as little-endian ints, which matches how toInt
     * assembles bytes.
     */
    private const val RIFF_CHUNK_ID: Int = 0x46464952
    private const val RIFF_TYPE_ID: Int = 0x45564157
    private const val FMT_CHUNK_ID: Int = 0x20746d66
    private const val DATA_CHUNK_ID: Int = 0x61746164

    /**
     * Read at least header data of WAV file and retrieve simple metadata of WAV header, such a channel count, bit depth and sample rate.
     *
     * @param path - Path of WAV file on local file system
     * @return {@link WavHeader} if file could be read and parsed for header data, otherwise null is returned
     */
    fun read(path: String): WavHeader? {
        return try {
            File(path).inputStream().use { input ->
                readInternal(input)
            }
        } catch (e: Throwable) {
            null
        }
    }

    private fun readInternal(input: InputStream): WavHeader? {
        val buffer = ByteArray(4 * 1024)

        // A single read may return fewer bytes than asked for, and a short read counts as a
        // failure.
        input.read(buffer, 0, 4 + 4 + 4).let {
            if (it != 12) return null
        }

        // Check if RIFF Chunk Descriptor exists
        if (buffer.toInt(0) != RIFF_CHUNK_ID) return null
        // Check format, should be WAVE
        if (buffer.toInt(8) != RIFF_TYPE_ID) return null

        while (input.read(buffer, 0, 4 + 4) == 8) {
            val chunkId = buffer.toInt(0)

            when (chunkId) {
                FMT_CHUNK_ID -> {
                    // Only the first 16 bytes of fmt are read. Fields at offsets 8 and 12 are
                    // skipped, and bitsPerSample sits at 14.
                    input.read(buffer, 0, 16).let {
                        if (it != 16) return null
                    }

                    return WavHeader(
                        audioFormat = buffer.toShort(0),
                        channelsCount = buffer.toShort(2),
                        sampleRate = buffer.toInt(2 + 2),
                        bitsPerSample = buffer.toShort(2 + 2 + 4 + 4 + 2),
                    )
                }
                // A data chunk that comes before fmt means no format is available.
                DATA_CHUNK_ID -> return null
                else -> {
                    // RIFF pads chunks to an even length, so an odd size such as 17 is skipped as
                    // 18.
                    val chunkSize = buffer.toInt(4).let { if (it % 2 == 1) it + 1 else it }
                    input.skip(chunkSize.toLong())
                }
            }
        }
        return null
    }

    /**
     * Reads four bytes as a little-endian int. The sign bit is kept, so sizes of 2^31 or more
     * become negative.
     */
    private fun ByteArray.toInt(offset: Int) = (this[offset + 3].toInt() and 0xFF).shl(24) + (this[offset + 2].toInt() and 0xFF)
        .shl(16) + (this[offset + 1].toInt() and 0xFF).shl(8) + (this[offset].toInt() and 0xFF)

    private fun ByteArray.toShort(offset: Int) = ((this[offset + 1].toInt() and 0xFF).shl(8) + (this[offset].toInt() and 0xFF)).toShort()

}
