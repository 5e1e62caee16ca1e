/*
 * Converts AI clipping themes to a plain data form and back. asSerializable copies the track
 * fields and turns effects and videos into serializable lists. asTheme rebuilds the video ranges
 * and loads them into a DurationHelper. It then recreates each effect by matching its stored
 * drawable class name against the editor's visual or transition providers. Effects for which
 * createVisualTimedEffect returns null are left out of the restored theme.
 */
package com.fenriro.sdk.veui.data.session

import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTheme
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.ext.asSerializableList
import com.fenriro.sdk.veui.ext.createVisualTimedEffect

data class SerializableAiClippingTheme(
    val trackId: String,
    val trackName: String,
    val trackArtist: String,
    val trackUrl: String,
    val trackCoverUrl: String,
    val subtitle: String,
    val trackStart: Long,
    val trackEnd: Long,
    val trackDuration: Long,
    val effects: List<SerializableTimedEffect>,
    val videos: List<SerializableVideoSource>
)

fun AiClippingTheme.asSerializable(): SerializableAiClippingTheme {
    return SerializableAiClippingTheme(
        trackId = trackId,
        trackName = trackName,
        trackArtist = trackArtist,
        trackUrl = trackUrl,
        trackCoverUrl = trackImg,
        subtitle = trackArtist,
        trackStart = trackStart,
        trackEnd = trackEnd,
        trackDuration = trackDuration,
        effects = effects.asSerializableList(),
        videos = videos.asSerializableList()
    )
}

/**
 * Every restored range gets Speed.X1, and the subtitle field is not read back.
 */
fun SerializableAiClippingTheme.asTheme(editorEffects: EditorEffects): AiClippingTheme {
    val videoRanges = videos.map { source ->
        VideoRecordRange(
            sourceUri = source.sourceUri,
            durationMs = source.durationMs,
            playFromMs = source.fromPositionMs,
            playToMs = source.toPositionMs,
            rotation = source.rotation,
            pipApplied = source.pipApplied,
            type = source.type,
            speed = Speed.X1.value,
            containsAudio = source.containsAudio,
            additionalAudioSourceUri = source.additionalAudioSourceUri
        )
    }

    // The helper receives all ranges before any effect is rebuilt, because each effect is created
    // against it.
    val durationHelper = DurationHelper().apply { setVideoRanges(videoRanges) }

    return AiClippingTheme(
        trackId = trackId,
        trackStart = trackStart,
        trackEnd = trackEnd,
        trackDuration = trackDuration,
        trackName = trackName,
        trackArtist = trackArtist,
        trackImg = trackCoverUrl,
        trackUrl = trackUrl,
        videos = videoRanges,
        effects = effects.mapNotNull { param ->
            buildVisualTimedEffect(param, durationHelper, editorEffects)
        }
    )
}

private fun buildVisualTimedEffect(
    params: SerializableTimedEffect,
    durationHelper: DurationHelper,
    editorEffects: EditorEffects,
): VisualTimedEffect? {
    // A null drawable is still passed on, and createVisualTimedEffect decides the result for it.
    val drawable = buildEffectDrawable(params, editorEffects)
    return createVisualTimedEffect(params, durationHelper, drawable)
}

private fun buildEffectDrawable(
    params: SerializableTimedEffect,
    editorEffects: EditorEffects
): VisualEffectDrawable? {
    val drawableClassName = params.drawableClassName

    // 1 - visual effect, 8 - transition effect
    val provider = when (params.type) {
        1 -> {
            // Matching uses the simple class name of a drawable that each provider supplies. The
            // first match wins, so two providers whose drawables share a class name resolve to the
            // earlier one.
            editorEffects.visual.firstOrNull { provider ->
                provider.provide().javaClass.simpleName == drawableClassName
            } as EffectProvider<*>?
        }
        8 -> {
            editorEffects.transitions.firstOrNull { provider ->
                provider.provide().javaClass.simpleName == drawableClassName
            } as EffectProvider<*>?
        }
        else -> null
    }

    // provide() is called again here to get the drawable that is returned. The result is null when
    // the type is neither 1 nor 8, or when no class name matches.
    return provider?.provide() as VisualEffectDrawable?
}
