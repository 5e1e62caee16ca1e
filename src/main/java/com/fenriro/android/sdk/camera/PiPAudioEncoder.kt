/*
 * Mixes audio frames from several sources into one PCM stream and saves it as a WAV file. The
 * constructor empties the file and reserves 44 header bytes. Each sendAudioData call hands a frame
 * to the mixer, and the mixer's callback appends the mixed bytes after the header. stop() seeks
 * back to offset zero, fills in the header from the final file length and RecordingParams, and
 * closes the file; mixed data arriving after that is dropped, but its buffers are still released.
 */
package com.fenriro.android.sdk.camera

import android.os.ParcelUuid
import com.fenriro.sdk.core.encoding.AudioDataSender
import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams
import com.fenriro.sdk.core.media.AudioSamplesHolder
import com.fenriro.sdk.core.media.AudioSourcesMixer
import com.fenriro.sdk.core.media.RecordingParams
import java.io.RandomAccessFile
import java.nio.Buffer

class PiPAudioEncoder(fileName: String, params: List<AudioEncodeSourceParams>) : AudioDataSender {

    private val output = RandomAccessFile(fileName, "rw")
    private var isClosed = false

    init {
        // Reserve space for the 44-byte WAV header written in stop()
        output.setLength(0L)
        output.write(ByteArray(44))
    }

    private val mixer = AudioSourcesMixer(
        sources = params.map { AudioSourcesMixer.Source(uuid = it.id, volume = 1.0F) },
        onNewData = {
            if (!isClosed) {
                (it.buffer as Buffer).rewind()
                val array = ByteArray(it.buffer.remaining())
                it.buffer.get(array)
                output.write(array)
            }

            it.release()
        }
    )

    override fun sendAudioData(id: ParcelUuid, frame: AudioSamplesHolder) {
        mixer.addSamples(id, frame)
    }

    fun stop() {
        writeHeader()
        output.close()
        isClosed = true
    }

    private fun writeHeader() {
        val fileSize = output.length().toInt()

        // Example: a 1044-byte file gives a RIFF size of 1036 and a data size of 1000.
        val audioSize = fileSize - 44
        output.seek(0)
        output.writeBytes("RIFF")
        output.write(intToByteArray(fileSize - 8))
        output.writeBytes("WAVE")

        output.writeBytes("fmt ")
        output.write(intToByteArray(16))
        // Format code 1 marks uncompressed PCM in the 16-byte fmt chunk.
        output.write(shortToByteArray(1))
        output.write(shortToByteArray(RecordingParams.getChannelCount().toShort()))
        output.write(intToByteArray(RecordingParams.getAudioSampleRate()))
        output.write(intToByteArray(RecordingParams.getAudioSampleRate() * RecordingParams.getAudioSampleSize()))
        output.write(shortToByteArray(RecordingParams.getAudioSampleSize().toShort()))
        output.write(shortToByteArray((RecordingParams.getAudioFormatBytes() * 8).toShort()))

        output.writeBytes("data")
        output.write(intToByteArray(audioSize))
    }

    /**
     * Writes the value little-endian, as WAV requires: 0x12345678 becomes the bytes 78 56 34 12.
     */
    private fun intToByteArray(i: Int) = byteArrayOf(
        (i and 0x000000FF).toByte(),
        (i shr 8 and 0x000000FF).toByte(),
        (i shr 16 and 0x000000FF).toByte(),
        (i shr 24 and 0x000000FF).toByte()
    )

    private fun shortToByteArray(data: Short) = byteArrayOf(
        (data.toInt() and 0xff).toByte(),
        (data.toInt() ushr 8 and 0xff).toByte()
    )
}
