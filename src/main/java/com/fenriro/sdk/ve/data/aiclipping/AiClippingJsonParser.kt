/*
 * Turns a JSON clipping plan into a track theme. parse first cuts the source videos into clips:
 * each segment's start and end, given in seconds, are located on the timeline formed by laying the
 * sources end to end, and the matching parts are copied with fresh media ids. It then reads the
 * track block and hands the intervals to parseEffects. parseEffects matches each named effect
 * against the given providers and times it through a DurationHelper built from those clips. Any
 * missing key makes org.json throw JSONException.
 */
package com.fenriro.sdk.ve.data.aiclipping

import android.os.ParcelUuid
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.effects.ve.VideoEffectProvider
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Holds no state between calls, so one instance can parse any number of documents.
 */
class AiClippingJsonParser {

    /**
     * Segments are handled in JSON order and, for each one, sources in list order. A segment lying
     * outside every source adds no clip, and an empty sourceVideoRanges gives an empty clip list.
     */
    fun parse(
        rootJson: JSONObject,
        position: Int,
        sourceVideoRanges: List<VideoRecordRange>,
        visualEffects: List<VideoEffectProvider<EffectDrawable>>,
        transitionsEffects: List<TransitionEffectProvider<EffectDrawable>>
    ): AiClippingTrackTheme {
        SdkLogger.debug(TAG, "Parse. Source video = $sourceVideoRanges")

        val segmentsJArray = rootJson.getJSONArray(KEY_SEGMENTS)
        val resultVideoRange = mutableListOf<VideoRecordRange>()

        SdkLogger.debugInternal(TAG, "Parse. Segments = $segmentsJArray")
        for (i in 0 until segmentsJArray.length()) {
            val segmentJObject = segmentsJArray[i] as JSONObject
            // Seconds become whole milliseconds, truncated, so 2.5 gives 2500 and 1.2345 gives
            // 1234.
            val msSegmentStart = transformToMs(segmentJObject.getDouble(KEY_START)).toLong()
            val msSegmentEnd = transformToMs(segmentJObject.getDouble(KEY_END)).toLong()

            // The two markers bound the current source on the joined timeline as a half-open
            // window [startMarker, endMarker); both advance by that source's playback duration on
            // each step.
            var startMarker = 0L
            var endMarker = 0L
            for (sourceVideo in sourceVideoRanges) {
                endMarker += sourceVideo.providePlaybackDurationMs()
                val isStartInSource = startMarker <= msSegmentStart && msSegmentStart < endMarker
                val isEndInSource = startMarker <= msSegmentEnd && msSegmentEnd < endMarker
                // A segment that falls inside one source becomes one clip; one that crosses a
                // boundary gets a head and a tail slice. A segment spanning a whole middle source
                // adds that whole source as a clip.
                if (isStartInSource && isEndInSource) {
                    // Window offsets are shifted by the source's own playFromMs, so in a source
                    // already trimmed to start at 3000, a window offset of 1000 plays from 4000.
                    val sliced = sourceVideo.copy(
                        mediaId = ParcelUuid(UUID.randomUUID()),
                        playFromMs = sourceVideo.playFromMs + msSegmentStart - startMarker,
                        playToMs = sourceVideo.playFromMs + msSegmentEnd - startMarker,
                    )
                    resultVideoRange.add(sliced)
                } else if (isStartInSource && !isEndInSource) {
                    // This is the head clip, which keeps the source's playToMs. Example: take
                    // sources of 10000 and 5000 ms, both with playFromMs 0, and a segment from 8.0
                    // to 12.0 s. The window [0, 10000) holds only the start, giving a clip that
                    // plays from 8000; the window [10000, 15000) holds only the end, giving a tail
                    // clip up to 2000.
                    val sliced = sourceVideo.copy(
                        mediaId = ParcelUuid(UUID.randomUUID()),
                        playFromMs = sourceVideo.playFromMs + (msSegmentStart - startMarker),
                    )
                    resultVideoRange.add(sliced)
                } else if (!isStartInSource && isEndInSource) {
                    // An end exactly on a boundary, such as 10000 after a first source of 10000
                    // ms, misses that source's half-open window. It lands at offset 0 of the next
                    // source, which the check below drops.
                    val playToMs = msSegmentEnd - startMarker
                    if (playToMs != 0L) { // Ignore input files that start right at playToMs.
                        val sliced = sourceVideo.copy(
                            mediaId = ParcelUuid(UUID.randomUUID()),
                            playToMs = sourceVideo.playFromMs + playToMs,
                        )
                        resultVideoRange.add(sliced)
                    }
                } else if (msSegmentStart < startMarker && endMarker <= msSegmentEnd) {
                    // Because the end test uses <=, a segment that ends exactly at this window's
                    // end also takes the whole source here.
                    val sliced = sourceVideo.copy(
                        mediaId = ParcelUuid(UUID.randomUUID()),
                    )
                    resultVideoRange.add(sliced)
                }
                // The start marker is advanced after the checks, so the next window begins where
                // this one ended.
                startMarker += sourceVideo.providePlaybackDurationMs()
            }
        }

        val trackJSon = rootJson.getJSONObject(KEY_TRACK)
        val template = rootJson.getString(KEY_TEMPLATE)
        val trackName = trackJSon.getString(KEY_NAME)
        // Track bounds are read in seconds and kept in milliseconds, the same way as segment
        // bounds.
        val trackStart = transformToMs(trackJSon.getDouble(KEY_START)).toLong()
        val trackEnd = transformToMs(trackJSon.getDouble(KEY_END)).toLong()

        SdkLogger.debugInternal(TAG, "Parse. Result = $resultVideoRange")

        val intervalsJArray = rootJson.getJSONArray(KEY_INTERVALS)
        return parseEffects(
            position,
            trackName,
            trackStart,
            trackEnd,
            template,
            intervalsJArray,
            resultVideoRange,
            visualEffects,
            transitionsEffects
        )
    }

    /**
     * index and template are used only for logging; the clip list is passed unchanged into the
     * returned theme.
     */
    private fun parseEffects(
        index: Int,
        trackName: String,
        trackStart: Long,
        trackEnd: Long,
        template: String,
        intervalsJArray: JSONArray,
        videos: MutableList<VideoRecordRange>,
        visualEffect: List<VideoEffectProvider<EffectDrawable>>,
        transitionsEffects: List<TransitionEffectProvider<EffectDrawable>>
    ): AiClippingTrackTheme {
        // The helper is given the clipped videos, not the sources, so every interval time is
        // converted against the clips built in parse.
        val durationHelper = DurationHelper().apply {
            setVideoRanges(videos)
        }
        val effects = mutableListOf<VisualTimedEffect>()
        SdkLogger.debugInternal(TAG, "=== $index theme with = $template; track = $trackName")

        // Main loop for parsing effects
        for (intervalIndex in 0 until intervalsJArray.length()) {
            val interval = intervalsJArray[intervalIndex] as JSONObject
            val intervalStartMs = transformToMs(interval.getDouble(KEY_EFFECT_TIME_FROM))
            val intervalEndMs = transformToMs(interval.getDouble(KEY_EFFECT_TIME_TO))

            val effectsJArray = interval.getJSONArray(KEY_EFFECTS)
            for (effectIndex in 0 until effectsJArray.length()) {
                val effect = effectsJArray[effectIndex] as JSONObject
                val effectName = effect.getString(KEY_NAME)
                val effectType = effect.getString(KEY_EFFECT_TYPE)

                // Types other than visual and transition are compared case-sensitively, give null
                // and are skipped. Effects of both kinds go into one list in JSON order.
                val effectHolder = if (effectType == EFFECT_TYPE_VISUAL) {
                    findVisualEffect(
                        effectName,
                        intervalStartMs,
                        intervalEndMs,
                        visualEffect,
                        durationHelper
                    )
                } else if (effectType == EFFECT_TYPE_TRANSITION) {
                    findTransitionEffect(
                        effectName,
                        intervalStartMs,
                        intervalEndMs,
                        transitionsEffects,
                        durationHelper
                    )
                } else {
                    SdkLogger.warning(TAG, "Unsupported type = $effectType")
                    null
                }

                effectHolder?.let { holder ->
                    val durationMs = intervalEndMs - intervalStartMs
                    // Intervals shorter than 500 ms, including ones whose end is before their
                    // start, are only logged as warnings; the effect is still added.
                    if (durationMs < 500) {
                        SdkLogger.warning(
                            TAG,
                            "$intervalIndex - $effectName($effectType) - [$intervalStartMs .. $intervalEndMs] ms -> $durationMs ms. Short auto cut effect duration"
                        )
                    } else {
                        SdkLogger.debugInternal(
                            TAG,
                            "$intervalIndex - $effectName($effectType) - [$intervalStartMs .. $intervalEndMs] ms -> $durationMs ms"
                        )
                    }
                    effects.add(holder)
                }
            }
        }
        // Create VE data model
        return AiClippingTrackTheme(trackName, trackStart, trackEnd, videos, effects)
    }

    /**
     * Takes the first provider whose id equals the name and calls provide only on that provider. A
     * missing provider and a drawable that is not a VisualEffectDrawable both give null with the
     * same warning.
     */
    private fun findVisualEffect(
        name: String,
        fromPosition: Int,
        toPosition: Int,
        visualEffects: List<VideoEffectProvider<EffectDrawable>>,
        durationHelper: DurationHelper
    ): VisualTimedEffect? {
        val result = visualEffects.find { it.id == name }?.provide()
        val vfx = result as? VisualEffectDrawable
        if (vfx == null) SdkLogger.warning(TAG, "Cannot find visual effect by name = $name")
        return vfx?.let {
            VisualTimedEffect(
                effectDrawable = it,
                startTimeBundle = durationHelper.getTimeBundleFromTotalPosition(fromPosition),
                startTotal = fromPosition,
                endTimeBundle = durationHelper.getTimeBundleFromTotalPosition(toPosition),
                endTotal = toPosition
            )
        }
    }

    /**
     * Uses the same lookup over the transition providers. The provided drawable must also be a
     * VisualEffectDrawable, and it is wrapped in the same VisualTimedEffect type as visual
     * effects.
     */
    private fun findTransitionEffect(
        name: String,
        fromPosition: Int,
        toPosition: Int,
        visualEffects: List<TransitionEffectProvider<EffectDrawable>>,
        durationHelper: DurationHelper
    ): VisualTimedEffect? {
        val result = visualEffects.find { it.id == name }?.provide()
        val transitionFX = result as? VisualEffectDrawable
        if (transitionFX == null) SdkLogger.warning(
            TAG,
            "Cannot find transition effect by name = $name"
        )
        return transitionFX?.let {
            VisualTimedEffect(
                effectDrawable = it,
                startTimeBundle = durationHelper.getTimeBundleFromTotalPosition(fromPosition),
                startTotal = fromPosition,
                endTimeBundle = durationHelper.getTimeBundleFromTotalPosition(toPosition),
                endTotal = toPosition
            )
        }
    }

    /**
     * Truncates toward zero, so 0.0015 s gives 1 ms. Kotlin's Double.toInt saturates, so values
     * beyond the Int range clamp instead of wrapping.
     */
    private fun transformToMs(seconds: Double): Int = (seconds * 1000).toInt()

    companion object {
        private const val TAG = "AiClippingJsonParser"
        private const val KEY_SEGMENTS = "segments"
        private const val KEY_INTERVALS = "intervals"
        private const val KEY_TRACK = "track"
        private const val KEY_NAME = "name"
        private const val KEY_TEMPLATE = "template"
        private const val KEY_EFFECTS = "effects"
        private const val KEY_EFFECT_TYPE = "type"
        // from and to bound an interval, in seconds.
        private const val KEY_EFFECT_TIME_FROM = "from"
        private const val KEY_EFFECT_TIME_TO = "to"
        // start and end are shared by segment objects and by the track object.
        private const val KEY_START = "start"
        private const val KEY_END = "end"
        private const val EFFECT_TYPE_VISUAL = "visual"
        private const val EFFECT_TYPE_TRANSITION = "transition"
    }
}
