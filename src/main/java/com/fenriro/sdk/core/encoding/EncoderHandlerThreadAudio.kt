/*
 * Mixes the audio of a recording's sources on one handler thread and feeds the result to the
 * encoder. Samples from any thread reach the mixer only as tasks posted to that thread. When a
 * source uses the microphone, a separate thread reads it into timestamped buffers and sends them
 * the same way. requestStop ends that loop, then queues the flush, the encoder stop, the listener
 * call and the thread's exit, in that order.
 */
package com.fenriro.sdk.core.encoding

import android.annotation.SuppressLint
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.os.Handler
import android.os.HandlerThread
import com.fenriro.sdk.core.domain.Rational
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.AudioSourcesMixer
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.core.media.SimpleAudioSamplesHolder
import java.nio.ByteBuffer

/**
 * The audio side of a recording: samples of every source (players, decoders, the microphone) come
 * in through [sender], are mixed on this thread and handed to the encoder.
 */
internal class EncoderHandlerThreadAudio private constructor(
    private val encoder: AudioEncoderThread.Encoder,
    private val listener: AudioEncoderThread.EncoderListener,
    sources: List<AudioEncodeSourceParams>
) : AudioEncoderThread {

    private val thread = HandlerThread(TAG).apply { start() }
    private val handler = Handler(thread.looper)
    /**
     * Each mixed buffer's time in seconds becomes microseconds for the encoder, so 0.25 s becomes
     * 250000; the buffer is released once it has been processed.
     */
    private val mixer = AudioSourcesMixer(sources.map { AudioSourcesMixer.Source(uuid = it.id, volume = 1f) }) { data ->
        encoder.processBuffer(data.buffer, (data.timestampSec.toDouble() * 1_000_000).toLong())
        data.release()
    }
    /**
     * Only the first source that uses the mic counts, and only when it is a Mic; otherwise no
     * microphone thread starts.
     */
    private val mic = sources.firstOrNull { it.isMicUsed() } as? AudioEncodeSourceParams.Mic
    private val micThread = mic?.let { Thread({ recordMic(it) }, "$TAG-mic").apply { start() } }
    @Volatile
    private var stopRequested = false

    override val sender = AudioDataSender { id, data -> handler.post { mixer.addSamples(id, data) } }

    @SuppressLint("MissingPermission")
    private fun recordMic(source: AudioEncodeSourceParams.Mic) {
        // At least 4096 bytes; a negative error from getMinBufferSize also ends up as 4096.
        val size = AudioRecord.getMinBufferSize(
            RecordingParams.getAudioSampleRate(), RecordingParams.getChannelConfig(), RecordingParams.getAudioFormatEncoding()
        ).coerceAtLeast(MIC_BUFFER_SIZE)
        val record = try {
            AudioRecord(
                MediaRecorder.AudioSource.MIC, RecordingParams.getAudioSampleRate(),
                RecordingParams.getChannelConfig(), RecordingParams.getAudioFormatEncoding(), size
            )
        } catch (e: Exception) {
            SdkLogger.error(TAG, "Cannot open the microphone", e)
            return
        }
        val echoCanceler = if (source.enableEchoCanceler && AcousticEchoCanceler.isAvailable()) {
            AcousticEchoCanceler.create(record.audioSessionId)?.apply { enabled = true }
        } else null
        var positionBytes = 0L
        try {
            record.startRecording()
            while (!stopRequested) {
                // A new buffer on each pass: the filled one is read later on the handler thread,
                // so reusing it would overwrite queued samples.
                val buffer = ByteBuffer.allocateDirect(size)
                val read = record.read(buffer, size)
                // An error code or an empty read ends the recording.
                if (read <= 0) break
                buffer.limit(read)
                // The time is the bytes read so far over the rate times the sample size; with a
                // rate of 44100 and a size of 2, for example, 88200 bytes put the next buffer at 1
                // s.
                val timestamp = Rational(positionBytes, RecordingParams.getAudioSampleRate() * RecordingParams.getAudioSampleSize().toLong())
                positionBytes += read
                sender.sendAudioData(source.id, SimpleAudioSamplesHolder(timestamp, buffer))
            }
        } finally {
            echoCanceler?.release()
            record.release()
        }
    }

    override fun requestStop() {
        if (stopRequested) return
        stopRequested = true
        // Waiting for the microphone thread first means its last samples are queued before the
        // flush task, since the handler runs its tasks in order.
        micThread?.join()
        handler.post {
            mixer.flush()
            encoder.stopEncoding()
            listener.onAudioEncodingFinished()
            thread.quitSafely()
        }
    }

    override fun join() = thread.join()

    companion object {
        private const val TAG = "EncoderHandlerThreadAudio"
        private const val MIC_BUFFER_SIZE = 4096

        fun startThread(
            encoder: AudioEncoderThread.Encoder,
            listener: AudioEncoderThread.EncoderListener,
            sources: List<AudioEncodeSourceParams>
        ): AudioEncoderThread = EncoderHandlerThreadAudio(encoder, listener, sources)
    }
}
