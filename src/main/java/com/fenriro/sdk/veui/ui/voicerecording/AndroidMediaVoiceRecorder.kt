/*
 * Captures microphone audio into an in-memory PCM byte array and a growing list of 16-bit samples,
 * with an optional duration cap. prepare must run first: it sizes the read chunk, builds the
 * AudioRecord and seeds soundRawData. startRecording then arms a marker at the maximum duration
 * and launches a coroutine that reads chunks, appends them and re-derives all samples.
 * stopRecording and the marker callback cancel that loop, and release drops the recorder. The read
 * loop and the marker's trimming share recordedBytesArray under a lock on the recorder instance.
 */
package com.fenriro.sdk.veui.ui.voicerecording

import android.media.AudioRecord
import android.media.MediaRecorder
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.domain.SoundRawData
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.veui.data.VoiceRecorder
import com.fenriro.sdk.veui.data.VoiceRecorderErrorListener
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AndroidMediaVoiceRecorder(
    private val mediaFileNameHelper: MediaFileNameHelper,
    private val draftManager: DraftManager
) : VoiceRecorder, CoroutineScope {

    companion object {
        /**
         * Target length of audio per read chunk; prepare widens it when the platform minimum
         * buffer is larger.
         */
        private const val TIMER_INTERVAL_MS = 120L
        /**
         * Audio source for the [AudioRecord] instance.
         * Use [MediaRecorder.AudioSource.MIC].
         */
        private const val AUDIO_SOURCE = MediaRecorder.AudioSource.MIC
    }

    /**
     * Built anew on every access from the name helper and the draft session directory; the value
     * is not cached.
     */
    override val recordingFile: File
        get() {
            val recordingFileName = mediaFileNameHelper.generateVoiceRecordName()
            return File(draftManager.getStorageProvider().sessionDir, recordingFileName)
        }

    /**
     * Raw bytes of the current take; each append or trim replaces the whole array, and
     * startRecording resets it to empty.
     */
    override var recordedBytesArray = ByteArray(0)
        private set

    private var audioRecord: AudioRecord? = null
    private var errorListener: VoiceRecorderErrorListener? = null
    /**
     * Null until prepare and after release; its samples list is rebuilt from recordedBytesArray
     * after each chunk.
     */
    override var soundRawData: SoundRawData? = null
        private set

    private var job: Job? = null
    /**
     * Bytes requested per read call; stays zero until prepare.
     */
    private var bufSize = 0

    /**
     * The context carries no Job, so launched loops are root coroutines and only the stored job
     * reference can cancel them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    override fun prepare(errorListener: VoiceRecorderErrorListener) {
        this.errorListener = errorListener
        // The samples of one TIMER_INTERVAL_MS interval, e.g. 5292 for 120 ms at 44100 Hz.
        val bufferSamplesSize =
            (RecordingParams.getAudioSampleRate() * TIMER_INTERVAL_MS / TimeUnit.SECONDS.toMillis(1)).toInt()
        val bufferBytesSize =
            bufferSamplesSize * 2 * RecordingParams.getAudioSampleSize() * RecordingParams.getChannelCount()
        var minBufferSized = AudioRecord.getMinBufferSize(
            RecordingParams.getAudioSampleRate(),
            RecordingParams.getChannelConfig(),
            RecordingParams.getAudioFormatEncoding()
        )

        val bufferSizeBytesLength: Int
        if (bufferBytesSize < minBufferSized) {
            // When the platform minimum is larger, a per-channel sample count is derived back from
            // it with the same divisor, and minBufferSized stays the AudioRecord buffer size.
            bufferSizeBytesLength =
                minBufferSized / (RecordingParams.getAudioSampleSize() * 2 * RecordingParams.getChannelCount())
        } else {
            bufferSizeBytesLength = bufferSamplesSize
            minBufferSized = bufferBytesSize
        }

        val record = AudioRecord(
            AUDIO_SOURCE,
            RecordingParams.getAudioSampleRate(),
            RecordingParams.getChannelConfig(),
            RecordingParams.getAudioFormatEncoding(),
            minBufferSized
        )
        // A failed initialization is only reported; the record and the fields below are still
        // assigned.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            this.errorListener?.onError(RuntimeException("AudioRecord Initialization failed: ${record.state}"))
        }

        // This omits the factor 2 used for the AudioRecord buffer, so each read asks for half of
        // it; if getAudioSampleSize were 2 and getChannelCount 1, 5292 samples give a 21168-byte
        // AudioRecord buffer and a bufSize of 10584.
        bufSize = bufferSizeBytesLength * RecordingParams.getAudioSampleSize() * RecordingParams.getChannelCount()
        audioRecord = record
        soundRawData = SoundRawData(
            sampleRate = RecordingParams.getAudioSampleRate(),
            channel = RecordingParams.getChannelConfig(),
            samples = emptyList()
        )
    }

    override fun startRecording(maxDurationMs: Long, doOnMaxDurationReached: () -> Unit) {
        // The previous take is discarded and any earlier read loop cancelled before new capture
        // starts.
        recordedBytesArray = ByteArray(0)
        job?.cancel()
        try {
            audioRecord?.run {
                //set the marker before what can stop the operation and
                // handle the record
                val finishMarker =
                    (maxDurationMs * RecordingParams.getOneMilliSizeBytes()).toInt() / RecordingParams.getAudioSampleSize()
                setNotificationMarkerPosition(finishMarker)
                setRecordPositionUpdateListener(object : AudioRecord.OnRecordPositionUpdateListener {

                    override fun onMarkerReached(recorder: AudioRecord) {
                        // Stopping first cancels the read loop, so once the lock below is held no
                        // later chunk can be appended past the trim.
                        stopRecording()
                        //cut exceeded buffer if it exists
                        synchronized(this@AndroidMediaVoiceRecorder) {
                            // Converts the frame marker back to bytes and caps it at the recorded
                            // length, so a take shorter than the marker is left whole.
                            val highBorder =
                                (finishMarker * RecordingParams.getChannelCount() * RecordingParams.getAudioFormatBytes()).coerceAtMost(
                                    recordedBytesArray.size
                                )
                            recordedBytesArray = recordedBytesArray.sliceArray(0 until highBorder)
                        }
                        doOnMaxDurationReached()
                    }

                    override fun onPeriodicNotification(recorder: AudioRecord?) = Unit
                })
                startRecording()
            }
        } catch (exception: RuntimeException) {
            // Setting the marker or starting can throw, e.g. on an uninitialized record; the error
            // goes to the listener and the read loop below is launched anyway.
            errorListener?.onError(exception)
        }

        job = launch {
            while (isActive) {
                val audioBuffer = ByteArray(bufSize)
                // read blocks until data arrives; a null record, before prepare or after release,
                // ends the loop.
                val read = audioRecord?.read(audioBuffer, 0, bufSize) ?: break
                // Negative results are AudioRecord error codes; they are reported by name and stop
                // the loop.
                if (read < AudioRecord.SUCCESS) {
                    errorListener?.onError(RuntimeException("AudioRecord exception: ${getReadableError(read)}"))
                    break
                }
                synchronized(this@AndroidMediaVoiceRecorder) {
                    // Rechecked under the lock so a chunk read while stopRecording or the marker
                    // callback ran is dropped instead of appended after a trim.
                    if (!isActive) return@launch
                    // Only the bytes actually read are appended.
                    recordedBytesArray += audioBuffer.copyOf(read)
                    // The whole take is re-decoded as little-endian 16-bit values on every chunk,
                    // so samples always cover everything recorded; a trailing odd byte is dropped
                    // by the halving.
                    val shortBuffer = ShortArray(recordedBytesArray.size / 2)
                    ByteBuffer.wrap(recordedBytesArray).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                        .get(shortBuffer)
                    soundRawData = soundRawData?.copy(samples = shortBuffer.asList())
                }
            }
        }
    }

    override fun stopRecording() {
        job?.cancel()
        try {
            // stop can throw if the record was never initialized; that is reported rather than
            // rethrown.
            audioRecord?.stop()
        } catch (exception: RuntimeException) {
            errorListener?.onError(exception)
        }
    }

    override fun release() {
        // After release, prepare is needed before another take; until then a new read loop exits
        // at once because audioRecord is null.
        job?.cancel()
        audioRecord?.release()
        audioRecord = null
        errorListener = null
        soundRawData = null
    }

    override val isRecordingInProgress: Boolean
        get() = audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING

    override val channels: Int
        get() = RecordingParams.getChannelCount()
    override val sampleRate: Int
        get() = RecordingParams.getAudioSampleRate()



    /**
     * Maps AudioRecord's negative read codes to constant names for the error message; any other
     * code reads as Unknown error.
     */
    private fun getReadableError(error: Int) = when (error) {
        AudioRecord.ERROR_INVALID_OPERATION -> "AudioRecord.ERROR_INVALID_OPERATION"
        AudioRecord.ERROR_DEAD_OBJECT -> "AudioRecord.ERROR_DEAD_OBJECT"
        AudioRecord.ERROR -> "AudioRecord.ERROR"
        AudioRecord.ERROR_BAD_VALUE -> "AudioRecord.ERROR_BAD_VALUE"
        else -> "Unknown error"
    }
}
