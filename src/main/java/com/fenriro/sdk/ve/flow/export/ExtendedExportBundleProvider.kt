/*
 * Gathers the data handed out when an editing session is exported. createBundleAsync runs on a
 * background IO coroutine and puts four results into an output bundle next to the caller's input:
 * a JSON analytics string, music entries, a JSON array of blur boxes and text links. Each
 * extractor reads the current session through the session helper, so the values reflect the
 * session as it is when the coroutine runs. The analytics and blur parts also walk the per-video
 * effect data passed in.
 */
package com.fenriro.sdk.ve.flow.export

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.Serialization
import com.fenriro.sdk.core.data.session.SessionSerializer
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.effects.ve.mask.MaskDrawable
import com.fenriro.sdk.export.data.ExportBundleProvider
import com.fenriro.sdk.ve.data.VideoInfo
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import java.io.File
import kotlin.math.hypot
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import org.json.JSONArray
import org.json.JSONObject

class ExtendedExportBundleProvider(
    private val sessionHelper: EditorSessionHelper,
    private val sessionSerializer: SessionSerializer,
) : ExportBundleProvider {

    /**
     * Every createBundleAsync call launches its work in this one scope on the IO dispatcher.
     */
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatcherProvider.IO)

    override fun createBundleAsync(
        inputData: Parcelable?,
        videosInfo: List<VideoInfo>
    ): Deferred<Bundle> {
        // The Deferred completes with the bundle; an exception in any extractor fails the whole
        // Deferred and is rethrown on await.
        return scope.async {
            val outputData = Bundle().apply {
                putString("analytics", createExportData(videosInfo))
                putParcelableArray("audio", extractMusicEffects().toTypedArray())
                putString("pixelate", extractBlurEffects(videosInfo))
                putParcelableArray("links", extractTextLinks().toTypedArray())
            }

            // The caller's inputData, possibly null, is passed through unchanged next to the built
            // output bundle.
            return@async bundleOf(
                "export_input" to inputData,
                "export_output" to outputData,
            )
        }
    }

    /**
     * Sets remove duplicate resolutions, camera effects and effect descriptions across all videos,
     * so two videos of the same size yield one resolution entry. Duration comes from the first
     * video only, and an empty list gives 0 through the 0L fallback.
     */
    internal fun createExportData(videosInfo: List<VideoInfo>): String {
        // getEffectsInfo looks up stickers and texts in this list by uuid.
        val stickerEffects = sessionHelper.getTypedEffects()
            .filterIsInstance<SerializableObjectEffect>()

        val videoInfo = videosInfo.firstOrNull()

        // Sources from every video are merged into one set, so a source shared by several videos
        // is counted and listed once.
        val videoSources = videosInfo.asSequence()
            .flatMap { it.sources }
            .toSet()

        val exportData = mapOf(
            "video_duration" to CoreTimeUtils.milli2sec(videoInfo?.exportedVideoDurationMs ?: 0L),
            "video_resolutions" to videosInfo.map { videoInfo ->
                videoInfo.size.toString()
            }.toSet(),
            "camera_effects" to sessionSerializer.deserializeCameraEffects()
                .toSet(),
            "post_processing_effects" to videosInfo.flatMap { videoInfo ->
                getEffectsInfo(videoInfo.effects, stickerEffects)
            }.toSet(),
            "video_count" to videoSources.count(),
            "video_sources" to videoSources.map {
                mapOf(
                    "title" to it.title,
                    "type" to it.type,
                    "duration" to it.duration,
                    "startTime" to CoreTimeUtils.milli2sec(it.startMs.toLong()),
                    "endTime" to CoreTimeUtils.milli2sec(it.endMs.toLong())
                )
            }
        )

        // JSONObject turns the nested maps and collections into JSON objects and arrays.
        return JSONObject(exportData).toString()
    }

    /**
     * Speed effects are handled after visual ones, and each effect is chosen by its drawable type.
     * An unlisted type, a class with no resource id, or an object effect with no matching uuid
     * gives null and is dropped, so the list can be shorter than the stacks.
     */
    private fun getEffectsInfo(
        effects: Effects,
        stickerEffects: List<SerializableObjectEffect>
    ): List<String> {
        val visualStack = effects.visualStack + effects.speedStack
        val effectsInfo = mutableListOf<String>()

        for (visualEffect in visualStack) {
            val result = when (visualEffect.drawable.type) {
                0 -> {
                    // Takes the cache key's file name without its extension, so a key
                    // /a/b/name.png gives name.
                    val lutEffect = visualEffect as VisualTimedEffect
                    val cacheKey = lutEffect.drawable.cacheKey
                    val name = File(cacheKey).nameWithoutExtension

                    Serialization.prepareLutEffect(name)
                }
                1 -> {
                    // The lookup key is the drawable's simple class name, so renaming that class
                    // changes the result.
                    val className = visualEffect.drawable.javaClass.simpleName
                    val resId = VideoEffectsHelper.getResIdByEffectClass(className)

                    if (resId != null) {
                        Serialization.prepareFxEffect(resId)
                    } else {
                        null
                    }
                }
                2, 7, 10 -> {
                    // The first serialized object effect with the same uuid supplies the text or
                    // sticker title.
                    val filteredStickerEffects =
                        stickerEffects.firstOrNull { it.uuid.uuid == visualEffect.drawable.uuid }

                    when (filteredStickerEffects) {
                        is SerializableObjectEffect.Text -> {
                            Serialization.prepareTextEffect(filteredStickerEffects.appearanceParams.text)
                        }

                        is SerializableObjectEffect.Sticker -> {
                            Serialization.prepareStickerEffect(filteredStickerEffects.title)
                        }

                        else -> {
                            null
                        }
                    }
                }
                3 -> {
                    val className = visualEffect.drawable.javaClass.simpleName
                    val resId = VideoEffectsHelper.getResIdByEffectClass(className)

                    if (resId != null) {
                        Serialization.prepareTimeEffect(resId)
                    } else {
                        null
                    }
                }
                4 -> {
                    // Both casts throw ClassCastException unless the effect is timed and its
                    // drawable is a MaskDrawable.
                    visualEffect as VisualTimedEffect
                    val maskDrawable = visualEffect.drawable as MaskDrawable

                    getName(maskDrawable)
                }
                8 -> {
                    val className = visualEffect.drawable.javaClass.simpleName
                    val resId = VideoEffectsHelper.getResIdByEffectClass(className)

                    if (resId != null) {
                        Serialization.prepareTransitionEffect(resId)
                    } else {
                        null
                    }
                }
                else -> {
                    null
                }
            }

            result?.let {
                effectsInfo.add(it)
            }
        }

        return effectsInfo
    }

    /**
     * A missing uri gives an empty segment, which is still passed on, so the mask is reported
     * rather than dropped.
     */
    private fun getName(maskDrawable: MaskDrawable): String {
        val path = maskDrawable.effectUri?.lastPathSegment.orEmpty()

        return Serialization.prepareMaskEffect(path)
    }

    /**
     * One entry per session music effect, in the order the helper returns them.
     */
    internal fun extractMusicEffects(): List<MusicEffectExportData> {
        return sessionHelper.getMusicEffects().map {
            MusicEffectExportData(it.sourceTitle, it.type, it.sourceUri)
        }
    }

    /**
     * Only text objects with a link are exported; the end is start plus duration, so a start of
     * 2000 ms with a duration of 3000 ms ends at 5000 ms.
     */
    internal fun extractTextLinks(): List<TextLinkData> {
        return sessionHelper.getEditorEffects().objects
            .filterIsInstance<SerializableObjectEffect.Text>()
            .filter { it.appearanceParams.link != null }
            .map {
                TextLinkData(
                    it.appearanceParams.text,
                    it.appearanceParams.link ?: "",
                    it.startOnTimelineMs,
                    it.startOnTimelineMs + it.effectDurationMs,
                )
            }
    }

    /**
     * Each session blur effect is looked up by uuid in each video's effects. An effect found in
     * two videos therefore yields two entries, and one that is missing, not timed or lacks rect
     * params is skipped.
     */
    internal fun extractBlurEffects(videosInfo: List<VideoInfo>): String {
        val blureEffects = sessionHelper.getBlurEffects()
        val blurBoxData = mutableListOf<ExportBlurData>()
        for (videoInfo in videosInfo) {
            for (effect in blureEffects) {
                val visualEffect = videoInfo.effects.getEffect(effect.uuid.uuid)
                if (visualEffect is VisualTimedEffect) {
                    val renderParams = visualEffect.drawable.renderParamsProvider
                    if (renderParams is RectParams && renderParams.renderParams != null) {
                        val fb = requireNotNull(renderParams.renderParams)
                        // floats 0-1 and 6-7 hold the opposite corners of the blur box
                        val array = FloatArray(fb.capacity())
                        // get copies the buffer and moves its position to the end; rewind resets
                        // it so the shared buffer can be read again from the start.
                        fb.get(array)
                        fb.rewind()
                        val startX = array[0]
                        val startY = array[1]
                        val endX = array[6]
                        val endY = array[7]
                        // size of the exported video
                        val boxWidth = videoInfo.size.width.toFloat()
                        val boxHeight = videoInfo.size.height.toFloat()
                        // Example: corners (100,200) and (300,400) in a 1000x500 video give a
                        // 200x200 box centered at (200,300).
                        val rectWidth = endX - startX
                        val rectHeight = endY - startY
                        val centerX = startX + rectWidth / 2
                        val centerY = startY + rectHeight / 2
                        val maxVideoSide = max(boxWidth, boxHeight)
                        val maxRectSide = max(rectWidth, rectHeight)

                        // radius relative to the larger video side
                        val boxRadius = when {
                            ObjectEffect.BlurEffect.ShapeType.isCircle(effect.type) -> {
                                maxRectSide / maxVideoSide / 2f
                            }

                            ObjectEffect.BlurEffect.ShapeType.isSquare(effect.type) -> {
                                hypot(maxRectSide.toDouble(), maxRectSide.toDouble()).toFloat() / maxVideoSide
                            }

                            else -> 0f
                        }

                        // The center is a percentage of each video side, 20 and 60 in the example,
                        // and the radius is also a percentage, 10 for the circle; width and height
                        // stay in the video's units.
                        val coordinates = ExportBlurData.CoordinateParams(
                            (centerX / boxWidth) * 100f,
                            (centerY / boxHeight) * 100f,
                            boxWidth,
                            boxHeight,
                            (boxRadius * 100f)
                        )
                        blurBoxData.add(
                            ExportBlurData(
                                effect.uuid.toString(),
                                effect.type,
                                effect.startOnTimelineMs,
                                effect.startOnTimelineMs + effect.effectDurationMs,
                                coordinates

                            )
                        )
                    }
                }
            }
        }
        // With no blur boxes the result is the string of an empty JSON array.
        val exportBlurDataJson = JSONArray()
        blurBoxData.forEach {
            exportBlurDataJson.put(ExportBlurSerializer.createExportBlurDataJsonObject(it))
        }
        return exportBlurDataJson.toString()
    }
}
