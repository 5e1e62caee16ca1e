/*
 * Turns a finished voice recording into a VOICE effect placed at the recording's own start
 * position. The file must exist and its raw audio data must be readable. That reduced data becomes
 * the effect's wave data, so unlike a music track it is added in one step with no later update.
 */
package com.fenriro.sdk.veui.ui.music

import android.net.Uri
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.VoiceRecord
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.recalculateEffect
import java.io.File
import kotlinx.coroutines.withContext

internal suspend fun MusicEditorViewModel.addVoiceRecordToTrackList(voiceRecord: VoiceRecord) {
    val title = generateVoiceRecordTitle(
        maskString = "%02d",
        namePrefix = "vr-",
        containsStr = "voice_record"
    )
    val voiceRecordFile = File(voiceRecord.voiceRecordingFilepath)

    // A missing recording file ends the call without adding anything.
    if (!voiceRecordFile.exists()) return

    val voiceRecordingUri = Uri.fromFile(voiceRecordFile)

    // A null extraction result skips the whole block, so unreadable audio adds no effect.
    musicDataExtractor.extractRawData(
        uri = voiceRecordingUri,
        reduce = true
    )?.let {
        val voiceRecordDurationMs = musicDataExtractor.extractDurationMs(voiceRecordingUri)
        val timelineStartPositionMs = voiceRecord.startPositionMs

        // A null lane leaves only the let block, which is also the end of the function.
        val timelineIndex = calculateTimelineIndex(
            currentEffects,
            timelineStartPositionMs,
            musicEditorConfig.minVoiceRecordingMs
        ) ?: return@let

        val effectDurationMs = calculateEffectDurationMs(
            timelineIndex,
            timelineStartPositionMs,
            voiceRecordDurationMs
        )

        if (effectDurationMs < musicEditorConfig.minVoiceRecordingMs) return

        val effect = EditorMusicEffect(
            uuid = voiceRecord.id,
            sourceUri = voiceRecordingUri,
            effectDurationMs = effectDurationMs,
            startOnSourceMs = 0,
            startOnTimelineMs = timelineStartPositionMs,
            volume = 1.0f,
            timelineIndex = timelineIndex,
            playUri = voiceRecordingUri,
            normalSpeedEffectDurationMs = effectDurationMs,
            equalizerEffect = null,
            fadeEffect = FadeEffect.EMPTY,
            sourceTitle = title,
            sourceDurationMs = voiceRecordDurationMs,
            waveData = it,
            type = MusicEffectType.VOICE
        ).recalculateEffect(effectsRepository.effects.speedStack)

        withContext(CoroutineDispatcherProvider.main) {
            addMusicEffect(effect = effect)
        }
    }
}
