/*
 * Records a voice-over on top of video playback. startRecording adds a placeholder voice effect at
 * the current player position, mutes the video and music, starts the recorder on IO and plays the
 * video, while a collector stretches the placeholder as player positions arrive. stopRecording
 * runs either when called directly or from the completion callback given to the recorder; it
 * pauses, unmutes and stops the recorder. Takes under 500 ms go through resetRecording, which
 * removes the placeholder; longer takes are written as WAV and passed to onComplete.
 * recordingRequest is the shared state marking an active take, and clearing it turns later stop
 * calls into no-ops.
 */
package com.fenriro.sdk.veui.ui.editing

import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.ext.getSpeedPosition
import com.fenriro.sdk.ve.media.WavWriter
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.VoiceRecorder
import com.fenriro.sdk.veui.data.VoiceRecorderErrorListener
import com.fenriro.sdk.veui.domain.EditorV2EffectsManager
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class VoiceRecorderHelper(
    private val context: Context,
    private val recorder: VoiceRecorder,
    private val videoPlayerHelper: VideoPlayerStateHelper,
    private val effectsManager: EditorV2EffectsManager,
) {

    /**
     * Collector that refreshes the placeholder effect; it is cancelled by both stopRecording and
     * resetRecording.
     */
    private var recordingJob: Job? = null
    /**
     * Non-null only from startRecording until the take is completed or reset; stopRecording
     * returns early while it is null.
     */
    private var recordingRequest: Request? = null

    /**
     * Errors are only logged, so a failing recorder does not by itself stop playback or clear the
     * request.
     */
    private val voiceRecordingErrorListener = object : VoiceRecorderErrorListener {
        override fun onError(e: Throwable) {
            SdkLogger.warning(TAG, "Error while voice recording", e)
        }
    }

    /**
     * postValue is used because resetRecording and the stop path can run off the main thread.
     */
    private val _recordingData = MutableLiveData(false)
    val recordingStatusData: LiveData<Boolean> = _recordingData

    fun startRecording(
        scope: CoroutineScope,
        timelineIndex: Int,
        playerPositionData: LiveData<Long>,
        totalVideoDurationMs: Long,
        onComplete: (effect: EditorMusicEffect) -> Unit,
    ) {
        _recordingData.postValue(true)

        // Without a known position the take is placed at timeline position 0.
        val currentPlayerPositionMs = playerPositionData.value ?: 0L
        val request = Request(
            timelineIndex,
            ParcelUuid(UUID.randomUUID()),
            currentPlayerPositionMs,
        )
        recordingRequest = request

        SdkLogger.debug(TAG, "startRecording totalDuration = $totalVideoDurationMs, request = $request")
        recorder.prepare(voiceRecordingErrorListener)

        // A 500 ms placeholder with empty URIs is added at once so the timeline shows the take,
        // and its uuid is reused by the final effect and by removal on reset. It is a var because
        // the collector replaces it with copies.
        var voiceOverEffect = EditorMusicEffect(
            uuid = request.uuid,
            sourceUri = Uri.EMPTY,
            effectDurationMs = 500L,
            startOnSourceMs = 0L,
            startOnTimelineMs = request.startPositionMs,
            volume = 1f,
            timelineIndex = timelineIndex,
            playUri = Uri.EMPTY,
            sourceDurationMs = 500L,
            fadeEffect = FadeEffect.EMPTY,
            sourceTitle = context.getString(R.string.voice_recording),
            normalSpeedEffectDurationMs = 500L,
            waveData = null,
            equalizerEffect = null,
            type = MusicEffectType.VOICE

        ).also(effectsManager::addVoiceOver)

        muteAudioAndVideo(true)
        scope.launch(CoroutineDispatcherProvider.IO) {
            // The length handed to the recorder is the rest of the video, e.g. a total of 10000 ms
            // and a start at 3000 ms give 7000 ms.
            recorder.startRecording(totalVideoDurationMs - request.startPositionMs) {
                stopRecording(scope, playerPositionData, onComplete)
            }
        }

        // On each position, the duration is position minus start, e.g. start 3000 and position
        // 4200 give 1200 ms, and the wave is the recorder's data so far.
        recordingJob = scope.launch(CoroutineDispatcherProvider.IO) {
            playerPositionData.asFlow().collect { position ->
                voiceOverEffect = voiceOverEffect.copy(
                    effectDurationMs = position - request.startPositionMs,
                    waveData = recorder.soundRawData
                )
                withContext(CoroutineDispatcherProvider.main) {
                    // Refreshes the voice over effect with the recorded duration and sound wave
                    effectsManager.updateEffect(
                        effect = voiceOverEffect,
                        // The session is written once, when recording stops
                        saveToSession = false
                    )
                }
            }
        }

        // Playback starts only after the recorder and the collector are launched.
        videoPlayerHelper.play(true)
    }

    fun stopRecording(
        scope: CoroutineScope,
        playerPositionData: LiveData<Long>,
        onComplete: (effect: EditorMusicEffect) -> Unit
    ) {
        SdkLogger.debug(TAG, "stopRecording request = $recordingRequest")

        val request = recordingRequest
        if (request == null) {
            SdkLogger.debug(TAG, "Cannot stop recording: already stopped!")
            return
        }
        _recordingData.postValue(false)
        videoPlayerHelper.play(false)
        muteAudioAndVideo(false)
        // The end position is read on the calling thread before the IO work starts.
        val currentPosition = playerPositionData.value ?: 0L
        scope.launch(CoroutineDispatcherProvider.IO) {
            // The wave data is taken before the recorder is stopped and released.
            val soundRawData = recorder.soundRawData

            recorder.stopRecording()
            release()

            val speedEffects = effectsManager.speedEffects
            // Both ends go through getSpeedPosition, so the 500 ms check and all durations use the
            // converted positions, while startOnTimelineMs below keeps the raw start.
            val startPositionMs = speedEffects.getSpeedPosition(request.startPositionMs)
            val endPositionMs = speedEffects.getSpeedPosition(currentPosition)
            val durationMs = endPositionMs - startPositionMs
            if (durationMs < 500L) {
                // A short take is discarded, and its placeholder is removed by uuid.
                resetRecording()
                return@launch
            }

            val voiceFile = recorder.recordingFile
            SdkLogger.debugInternal(TAG, "Voice recorded to file = ${voiceFile.absolutePath}")
            WavWriter.makeWav(
                voiceFile,
                recorder.recordedBytesArray,
                recorder.channels,
                recorder.sampleRate
            )
            // Stored so that resetRequestState(true) can delete the file.
            request.file = voiceFile

            // The same uuid makes this effect replace the placeholder when it is updated.
            val voiceOverEffect = EditorMusicEffect(
                uuid = request.uuid,
                sourceUri = Uri.fromFile(voiceFile),
                effectDurationMs = durationMs,
                startOnSourceMs = 0L,
                startOnTimelineMs = request.startPositionMs,
                volume = 1f,
                timelineIndex = request.timelineIndex,
                playUri = Uri.fromFile(voiceFile),
                sourceDurationMs = durationMs,
                fadeEffect = FadeEffect.EMPTY,
                sourceTitle = context.getString(R.string.voiceover),
                normalSpeedEffectDurationMs = durationMs,
                waveData = soundRawData,
                equalizerEffect = null,
                type = MusicEffectType.VOICE
            )
            // Cleared before onComplete, so any further stopRecording call returns early.
            resetRequestState()
            onComplete(voiceOverEffect)

            // The sound wave is added after onComplete and then pushed on the main thread.
            val effectWithWave = effectsManager.appendSoundWave(voiceOverEffect)
            withContext(CoroutineDispatcherProvider.main) {
                effectsManager.updateEffect(effectWithWave)
            }
        }
        // Cancels the collector straight away, without waiting for the IO work above.
        recordingJob?.cancel()
    }

    /**
     * Suspends because removal runs on Main; with pause false, playback keeps running.
     */
    suspend fun resetRecording(pause: Boolean = true) {
        SdkLogger.debug(TAG, "Reset recording = $recordingRequest")
        _recordingData.postValue(false)
        recordingJob?.cancel()
        muteAudioAndVideo(false)
        if (pause) {
            videoPlayerHelper.play(false)
        }
        recorder.stopRecording()
        withContext(Dispatchers.Main) {
            // Must run while recordingRequest is still set, because resetRequestState below nulls
            // it.
            recordingRequest?.uuid?.also(effectsManager::removeVoiceRecording)
        }
        resetRequestState(true)

        release()
    }

    private fun resetRequestState(removeFile: Boolean = false) {
        SdkLogger.debug(TAG, "Reset record = $recordingRequest")
        // Only resetRecording asks for the file to be deleted.
        if (removeFile) {
            recordingRequest?.file?.let {
                if (it.exists()) {
                    SdkLogger.debugInternal(TAG, "Delete voice record = $it")
                    it.delete()
                }
            }
        }
        recordingRequest = null
    }

    private fun muteAudioAndVideo(mute: Boolean) {
        // Unmuting restores effectsManager.videoVolume rather than a saved earlier value.
        val videoVolume = if (mute) {
            0f
        } else {
            effectsManager.videoVolume
        }
        SdkLogger.debug(TAG, "muteAudioAndVideo = $mute, video volume = $videoVolume")
        videoPlayerHelper.setVideoVolume(videoVolume)
        // The music effects from muteAudio are pushed to the player for both muting and unmuting.
        videoPlayerHelper.setMusicEffects(effectsManager.muteAudio(mute))
    }

    private fun release() {
        SdkLogger.debug(TAG, "Release")
        recorder.release()
    }

    /**
     * State of one take: its timeline index, the effect uuid, the raw start position in ms, and
     * the WAV file once it is written.
     */
    data class Request(
        val timelineIndex: Int,
        val uuid: ParcelUuid,
        val startPositionMs: Long,
        var file: File? = null
    )

    private companion object {

        private const val TAG = "VoiceRecorderHelper"
    }
}
