/*
 * Turns an export analytics event into a flat parameter map for reporting. The convert method
 * handles only the Export variant. It reads the per-video export info list, matches the aspect
 * ratio against the provider's known aspects, counts distinct effects and media sources, sums
 * timings, and then appends the editor SDK info map. The helpers only read the event data and the
 * aspects provider, and no state is kept between calls.
 */
package com.fenriro.sdk.ve.analytics

import com.fenriro.sdk.core.analytics.InternalAnalyticsEvent
import com.fenriro.sdk.core.analytics.InternalSdkAnalytics
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.license.buildEditorSdkInfo
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.data.VideoInfo
import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.ve.data.countUniqueSpeedEffects
import com.fenriro.sdk.ve.data.countUniqueVisualEffectsByType
import kotlin.math.abs

internal abstract class BaseInternalAnalyticsConverter(
    private val aspectsProvider: AspectsProvider,
) : InternalSdkAnalytics.InternalAnalyticsEventConverter {

    // An aspect ratio with no title is given as null, which JSONObject drops
    @Suppress("UNCHECKED_CAST")
    override fun convert(event: InternalAnalyticsEvent): Map<String, Any> {
        // Every other event type yields an empty map, so its own build output is the only data it
        // sends.
        return if (event is VideoEditorAnalyticsEvent.Export) {
            val info = event.info
            (mapOf(
                KEY_EXPORT_SUCCESS to event.exportSuccess,
                KEY_ASPECT_RATIO to info.mapNotNull { getAspectTitle(it.aspectRatio) }.firstOrNull(),
                KEY_VIDEO_RESOLUTIONS to info.map { it.size.toString() }.toSet(),
                KEY_PPT_EFFECTS to buildPptEffectsUsage(info),
                KEY_SOURCES to buildSources(info),
                KEY_EXPORT_DURATION to CoreTimeUtils.milli2sec(info.sumOf { it.exportTaskDurationMs }),
                KEY_VIDEO_DURATION to CoreTimeUtils.milli2sec(info.firstOrNull()?.exportedVideoDurationMs ?: 0L),
                KEY_VIDEO_COUNT to info.size,
            ) + buildEditorSdkInfo()) as Map<String, Any>
        } else {
            emptyMap()
        }
    }

    private fun getAspectTitle(aspect: Double): String? {
        // Matches with a tolerance of 1e-5 to absorb floating-point error, so 1.777777 matches
        // 16/9, whose difference is about 7.8e-7, and an unmatched ratio returns null.
        return when(aspectsProvider.availableAspects.firstOrNull { abs(it.aspectRatio.aspect - aspect) < 1e-5 }) {
            is EditorAspectSettings.Original -> VALUE_ASPECT_ORIGINAL
            is EditorAspectSettings._16_9 -> VALUE_ASPECT_16_9
            is EditorAspectSettings._4_3 -> VALUE_ASPECT_4_3
            is EditorAspectSettings._4_5 -> VALUE_ASPECT_4_5
            is EditorAspectSettings._9_16 -> VALUE_ASPECT_9_16
            else -> null
        }
    }

    // Numbers are visual effect type ids
    private fun buildPptEffectsUsage(videoList: List<VideoInfo>): Map<String, Int> {
        // Each value counts unique effects across all videos, not per video.
        return mapOf(
            KEY_VISUAL to videoList.countUniqueVisualEffectsByType(1),
            KEY_SPEED to videoList.countUniqueSpeedEffects(),
            KEY_MASK to videoList.countUniqueVisualEffectsByType(4),
            KEY_COLOR to videoList.countUniqueVisualEffectsByType(0),
            KEY_TEXT to videoList.countUniqueVisualEffectsByType(7),
            KEY_STICKER to videoList.countUniqueVisualEffectsByType(2),
            KEY_BLUR to videoList.countUniqueVisualEffectsByType(6),
        )
    }

    /**
     * Counts distinct sources per kind across all videos, where sources that share a title count
     * once.
     */
    private fun buildSources(videoList: List<VideoInfo>): Map<String, Int> {
        return mapOf(
            KEY_CAMERA to videoList.flatMap { it.filterSources(VideoSourceType.CAMERA) }.distinctBy { it.title }.size,
            KEY_GALLERY to videoList.flatMap { it.filterSources(VideoSourceType.GALLERY) }.distinctBy { it.title }.size,
            KEY_PIP to videoList.flatMap { it.filterSources(VideoSourceType.PIP) }.distinctBy { it.title }.size,
            KEY_SLIDESHOW to videoList.flatMap { it.filterSources(VideoSourceType.SLIDESHOW, VideoSourceType.CAMERA_SLIDESHOW) }.distinctBy { it.title }.size,
            KEY_AUDIO to videoList.flatMap { it.musicEffects }.distinctBy { it.sourceUri }.size,
        )
    }

    /**
     * Keys and values for the export map; aspect titles are the strings sent in place of the raw
     * ratio.
     */
    protected companion object {
        private const val KEY_EXPORT_SUCCESS = "export_success"
        private const val KEY_ASPECT_RATIO = "aspect_ratio"
        private const val KEY_VIDEO_RESOLUTIONS = "video_resolutions"
        private const val KEY_PPT_EFFECTS = "ppt_effects"
        private const val KEY_SOURCES = "sources"
        private const val KEY_EXPORT_DURATION = "export_duration"
        private const val KEY_VIDEO_DURATION = "video_duration"
        private const val KEY_VIDEO_COUNT = "video_count"

        private const val VALUE_ASPECT_16_9 = "16x9"
        private const val VALUE_ASPECT_4_3 = "4x3"
        private const val VALUE_ASPECT_4_5 = "4x5"
        private const val VALUE_ASPECT_9_16 = "9x16"
        private const val VALUE_ASPECT_ORIGINAL = "original"

        private const val KEY_VISUAL = "visual"
        private const val KEY_SPEED = "speed"
        private const val KEY_MASK = "mask"
        private const val KEY_COLOR = "color"
        private const val KEY_TEXT = "text"
        private const val KEY_STICKER = "sticker"
        private const val KEY_BLUR = "blur"

        private const val KEY_CAMERA = "camera"
        private const val KEY_GALLERY = "gallery"
        private const val KEY_PIP = "pip"
        private const val KEY_SLIDESHOW = "slideshow"
        private const val KEY_AUDIO = "audio"
    }
}
