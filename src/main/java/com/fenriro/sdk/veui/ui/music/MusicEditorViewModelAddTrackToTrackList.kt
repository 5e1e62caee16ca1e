/*
 * Adds a picked music track to the timeline at the current player position, in two steps. First it
 * picks a lane and a length and adds an effect without wave data on the main dispatcher. Then it
 * loads the waveform and replaces the effect with the filled copy.
 */
package com.fenriro.sdk.veui.ui.music

import android.os.ParcelUuid
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.recalculateEffect
import java.util.UUID
import kotlinx.coroutines.withContext

internal suspend fun MusicEditorViewModel.addTrackToTrackList(track: TrackData) {

    // With no known player position, the track starts at 0 ms.
    val currentPlayerPositionMs = playerPositionMsData.value ?: 0
    val trackDurationMs = musicDataExtractor.extractDurationMs(track.localUri)
    val timelineStartPositionMs = currentPlayerPositionMs.toLong()
    // A null lane means no place was found for at least minAudioDurationMs at this position, so
    // nothing is added.
    val timelineIndex = calculateTimelineIndex(
        currentEffects,
        timelineStartPositionMs,
        musicEditorConfig.minAudioDurationMs
    ) ?: return

    // A track that is already on the timeline gets a fresh id
    val existingEffect = currentEffects.find { it.uuid.uuid == track.id }
    val uuid = existingEffect?.let {
        UUID.randomUUID()
    } ?: track.id

    // A track with a right border keeps its own trimmed length; otherwise the length comes from
    // the lane, the start and the full source duration.
    val effectDurationMs = if (track.hasRightBorder()) {
        track.durationMs()
    } else {
        calculateEffectDurationMs(
            timelineIndex,
            timelineStartPositionMs,
            trackDurationMs
        )
    }

    // For example, with a 1000 ms minimum a computed 800 ms effect is dropped without notice.
    if (effectDurationMs < musicEditorConfig.minAudioDurationMs) return

    val effect = EditorMusicEffect(
        uuid = ParcelUuid(uuid),
        sourceUri = track.localUri,
        effectDurationMs = effectDurationMs,
        startOnSourceMs = track.fromMs,
        startOnTimelineMs = timelineStartPositionMs,
        volume = 1.0f,
        timelineIndex = timelineIndex,
        playUri = track.localUri,
        normalSpeedEffectDurationMs = effectDurationMs,
        equalizerEffect = null,
        fadeEffect = FadeEffect.EMPTY,
        sourceTitle = track.title,
        sourceDurationMs = trackDurationMs,
        waveData = null,
        type = MusicEffectType.TRACK,
        sourceArtist = track.artist
    ).recalculateEffect(effectsRepository.effects.speedStack)

    // The newly added effect is remembered, including when it is a second copy of a placed track.
    lastAddedMusicEffect = effect

    withContext(CoroutineDispatcherProvider.main) {
        addMusicEffect(effect = effect)
    }

    // The effect is already visible before this waveform load; updateEffect then swaps in the copy
    // that carries the wave data.
    val updatedEffect = getMusicEffectWithWaveData(effect)
    withContext(CoroutineDispatcherProvider.main) {
        updateEffect(updatedEffect)
    }
}
