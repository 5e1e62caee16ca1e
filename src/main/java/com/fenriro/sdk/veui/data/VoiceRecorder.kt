/*
 * Recorder contract: prepare registers an error listener, and startRecording takes a duration
 * limit plus a callback for when that limit is reached. Results are read as bytes, a file or
 * SoundRawData, with sample rate and channels.
 */
package com.fenriro.sdk.veui.data

import com.fenriro.sdk.core.domain.SoundRawData
import java.io.File

/**
 * Records audio data
 */
interface VoiceRecorder {
    val soundRawData: SoundRawData?
    fun prepare(errorListener: VoiceRecorderErrorListener)
    fun release()
    val isRecordingInProgress: Boolean
    val recordedBytesArray: ByteArray
    val recordingFile: File
    val sampleRate: Int
    val channels: Int
    fun startRecording(maxDurationMs: Long, doOnMaxDurationReached: () -> Unit)
    fun stopRecording()
}
