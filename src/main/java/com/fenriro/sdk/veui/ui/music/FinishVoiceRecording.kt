/*
 * Stops the voice recorder, unmutes audio and measures the take after mapping its start and stop
 * positions through the speed stack. A take that is too short posts an error and is reset.
 * Otherwise the recording is written as WAV and added to the effects repository as a voice music
 * effect.
 */
package com.fenriro.sdk.veui.ui.music

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.ext.getSpeedPosition
import com.fenriro.sdk.ve.media.WavWriter
import com.fenriro.sdk.veui.domain.VoiceRecord
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.music.MusicEffectError
import java.util.UUID

internal fun MusicEditorViewModel.finishVoiceRecording() {
    voiceRecorder.stopRecording()
    muteAudio(false)

    // Both ends are mapped through the same speed stack and then subtracted, so the duration
    // reflects any speed changes between them rather than the raw stop minus start.
    val startTrimMs = effectsRepository.effects.speedStack.getSpeedPosition(startVoiceRecordPosition.toLong())
    val voiceDurationMs = effectsRepository.effects.speedStack.getSpeedPosition(stopVoiceRecordPosition.toLong()) - startTrimMs
    if (voiceDurationMs < musicEditorConfig.minVoiceRecordingMs) {
        baseEffectError.postValue(Event(MusicEffectError.InvalidVoiceRecordingDurationError))
        resetVoiceRecording()
    } else {
        // convert to wav
        val originalRecordingFile = voiceRecorder.recordingFile
        // The VoiceRecord keeps the raw, unmapped positions and the original file path.
        voiceRecord = VoiceRecord(
            id = ParcelUuid(UUID.randomUUID()),
            startPositionMs = startVoiceRecordPosition.toLong(),
            stopPositionMs = stopVoiceRecordPosition.toLong(),
            voiceRecordingFilepath = originalRecordingFile.absolutePath
        )
        // Runs before the effect is built, so the Uri made from the same file below refers to it
        // after the WAV is written.
        WavWriter.makeWav(
            originalRecordingFile,
            voiceRecorder.recordedBytesArray,
            voiceRecorder.channels,
            voiceRecorder.sampleRate
        )

        // add voice record effect
        voiceRecord?.let {
            val voiceRecordUri = Uri.fromFile(originalRecordingFile)
            val voiceEffect = EditorMusicEffect(
                it.id,
                voiceRecordUri,
                voiceDurationMs,
                0L,
                it.startPositionMs,
                false,
                1.0F,
                0,
                voiceRecordUri,
                voiceDurationMs,
                null,
                FadeEffect.EMPTY,
                "",
                voiceDurationMs,
                null,
                MusicEffectType.VOICE
            )
            effectsRepository.addMusicEffect(voiceEffect)
        }
    }
}
