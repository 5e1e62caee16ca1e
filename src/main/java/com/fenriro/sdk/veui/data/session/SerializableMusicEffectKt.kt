package com.fenriro.sdk.veui.data.session

import android.os.ParcelUuid

import com.fenriro.sdk.core.domain.SerializableCameraTrack
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType

/**
 * Wraps a camera recording track as a single music effect covering the whole video, starting at
 * timeline zero with full volume. The local URI fills the source, play and initial URIs and both
 * URL fields.
 */
fun fromCameraTrack(
    videoDurationMs: Long,
    track: SerializableCameraTrack,
    totalDurationMs: Long
): SerializableMusicEffect =
    SerializableMusicEffect(
        ParcelUuid(track.id),
        track.localUri,
        track.localUri,
        null,
        videoDurationMs,
        track.fromMs,
        0L,
        1.0f,
        0,
        track.title,
        totalDurationMs,
        MusicEffectType.TRACK,
        totalDurationMs,
        track.localUri,
        track.artist,
        fadeEffect = FadeEffect.EMPTY,
        track.localUri.toString(),
        track.localUri.toString(),
        ""
    )

/**
 * Restores editor effects from saved ones; the equalizer is matched by its filter graph string.
 */
internal fun List<SerializableMusicEffect>.toEditorMusicEffect(editorEffects: EditorEffects): List<EditorMusicEffect> {
    return map { serializable ->
        EditorMusicEffect(
            uuid = serializable.uuid,
            sourceUri = serializable.sourceUri,
            effectDurationMs = serializable.effectDurationMs,
            startOnSourceMs = serializable.startOnSourceMs,
            startOnTimelineMs = serializable.startOnTimelineMs,
            volume = serializable.volume,
            timelineIndex = serializable.timelineIndex,
            playUri = serializable.playUri,
            normalSpeedEffectDurationMs = serializable.normalSpeedEffectDurationMs,
            equalizerEffect = editorEffects.equalizer.find { eq ->
                val provider = eq.provide() as EqualizerEffect
                // A null saved filter matches only an equalizer whose filter graph is null;
                // otherwise no match leaves equalizerEffect null.
                provider.getFilterGraph() == serializable.equalizerEffectFilter
            }?.provide() as EqualizerEffect?,
            fadeEffect = serializable.fadeEffect,
            sourceTitle = serializable.sourceTitle,
            sourceDurationMs = serializable.sourceDurationMs,
            waveData = null,
            sourceArtist = serializable.sourceArtist,
            coverUrl = serializable.coverUrl,
            sourceTrackUrl = serializable.sourceTrackUrl,
            subtitle = serializable.subtitle,
            type = serializable.type,
            initialUri = serializable.initialUri
        )
    }
}
