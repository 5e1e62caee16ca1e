/*
 * Converts the editor's timeline effects to and from the serializable records kept in a session,
 * and provides helpers that reshape effect lists. Saving goes through the asSerializable variants.
 * Timed effects become SerializableTimedEffect, and object effects become
 * SerializableObjectEffect, with text and blur bitmaps written to files through
 * ObjectToFileManager. Editor music becomes SerializableMusicEffect. Restoring runs the other way:
 * a drawable is found through an EditorEffects provider, or rebuilt directly for LUT and blur,
 * then wrapped in a visual or speed timed effect whose start and end bundles come from
 * DurationHelper. Further helpers close timeline index gaps, shift positions and durations by
 * copying, create pixelation effects and build debug strings.
 */
package com.fenriro.sdk.veui.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelUuid
import android.util.Size
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.effects.ve.blur.BlurDrawable
import com.fenriro.sdk.effects.ve.lut.LUTDrawable
import com.fenriro.sdk.effects.ve.mask.MaskDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.ext.setCoordinates
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_COLOR
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_GIF
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_MASK
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_PIXELATION
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TEXT
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TIME
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TRANSITION
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_VISUAL
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.domain.buildObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.AddAudioButtonEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.copyWithStartOnTimelineAndDuration
import java.io.IOException
import java.util.Stack
import java.util.UUID

/**
 * Log tag, used only for the warning emitted when a LUT effect cannot be restored.
 */
private const val TAG = "VEV2EffectsEx"

/**
 * Stops at the first drawable whose uuid equals the given one; an empty list gives false.
 */
internal fun List<EffectDrawable>.containsUuid(uuid: UUID): Boolean =
    find { it.uuid == uuid } !== null

/**
 * Pushes drawables in the source's iteration order, so the new stack keeps the same bottom-to-top
 * order as the effects it came from.
 */
internal fun Stack<TypedTimedEffect<*>>.drawablesStack(): Stack<EffectDrawable> =
    Stack<EffectDrawable>().also { stack -> forEach { stack.push(it.drawable) } }

/**
 * Searches in iteration order, bottom of the stack first, and returns the first effect whose
 * provideUuid matches, or null.
 */
internal fun Stack<out TypedTimedEffect<*>>.findEffectByUuid(uuid: UUID): TypedTimedEffect<*>? =
    find { effect -> effect.provideUuid() == uuid }

internal fun List<TimedEffect>.asSerializableTypedList(): List<SerializableTimedEffect> {
    // Entries that are not TypedTimedEffect are dropped without error, so the result can be
    // shorter than the input.
    return mapNotNull { it as? TypedTimedEffect<*> }
        .asSerializableList()
}

internal fun List<TypedTimedEffect<*>>.asSerializableList(): List<SerializableTimedEffect> {
    // Produces one record per effect, in the same order as the input.
    return map(TypedTimedEffect<*>::asSerializable)
}

internal fun TypedTimedEffect<out EffectDrawable>.asSerializable(): SerializableTimedEffect {
    // additionalInfo carries the effect uri only for a VisualMaskEffectDrawable; for every other
    // drawable it is an empty string.
    val uriStr = (drawable as? VisualMaskEffectDrawable)?.effectUri?.toString().orEmpty()

    // Only visual effects keep their name and uri. Both branches store the drawable's simple class
    // name, which the restore path later matches against providers and the LUT and blur classes.
    // The duration is computed in Long: startTotal 1000 and endTotal 3500 give effectDurationMs
    // 2500.
    if (this is VisualTimedEffect) {
        return SerializableTimedEffect(
            drawableClassName = drawable::class.java.simpleName,
            startOnTimelineMs = startTotal.toLong(),
            effectDurationMs = endTotal.toLong() - startTotal,
            type = drawable.type,
            timelineIndex = tIndex,
            name = name,
            uri = uri.toString(),
            additionalInfo = uriStr,
            uuid = stableUuid
        )
    } else {
        // Speed and other typed effects are saved with an empty name and uri, so the restore path
        // cannot rebuild a LUT or a blur from them.
        return SerializableTimedEffect(
            drawableClassName = this.drawable::class.java.simpleName,
            startOnTimelineMs = startTotal.toLong(),
            effectDurationMs = endTotal.toLong() - startTotal,
            type = drawable.type,
            timelineIndex = tIndex,
            name = "",
            uri = "",
            additionalInfo = uriStr,
            uuid = stableUuid
        )
    }
}

/**
 * Effects for which asSerializable returns null are left out; the rest keep their order.
 */
internal fun Iterable<ObjectEffect>.asSerializableList(
    objectToFileManager: ObjectToFileManager
): List<SerializableObjectEffect> = mapNotNull { it.asSerializable(objectToFileManager) }

internal fun ObjectEffect.asSerializable(
    objectToFileManager: ObjectToFileManager
): SerializableObjectEffect? {
    // Any ObjectEffect subtype other than text, sticker and blur yields null, so it is not saved.
    when (this) {
        is ObjectEffect.TextEffect -> {
            // Text is stored as a WEBP named by the effect uuid; an existing file is kept. If the
            // write returns no uri, the effect is skipped.
            val uri = objectToFileManager.writeBitmapToFile(
                fileName = uuid.toString(),
                bitmap = bitmap,
                compressFormat = Bitmap.CompressFormat.WEBP,
                quality = 100,
                skipIfExist = true
            )
            // bitmapUri records where the text bitmap was written; the restore path reads the
            // bitmap back through sessionHelper.getTextBitmap.
            return uri?.let {
                SerializableObjectEffect.Text(
                    uuid = uuid,
                    coordinatesParams = coordinatesParams,
                    startOnTimelineMs = startOnTimelineMs,
                    effectDurationMs = effectDurationMs,
                    timelineIndex = timelineIndex,
                    creationTimestampMs = creationTimestampMs,
                    bitmapUri = uri,
                    appearanceParams = appearanceParams,
                )
            }
        }

        is ObjectEffect.StickerEffect -> {
            // Stickers need no file write; their source uri and hi-res url are stored as given.
            return SerializableObjectEffect.Sticker(
                uuid = uuid,
                coordinatesParams = coordinatesParams,
                startOnTimelineMs = startOnTimelineMs,
                effectDurationMs = effectDurationMs,
                timelineIndex = timelineIndex,
                creationTimestampMs = creationTimestampMs,
                uri = uri,
                title = title,
                isHiRes = isHiRes,
                hiResUrl = hiResUrl,
            )
        }

        is ObjectEffect.BlurEffect -> {
            // The mask is copied to ARGB_8888 before writing so the PNG keeps its alpha; the file is
            // always rewritten. A failed write drops the effect.
            val uri = objectToFileManager.writeBitmapToFile(
                fileName = uuid.toString(),
                bitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, false),
                compressFormat = Bitmap.CompressFormat.PNG,
                quality = 100,
                skipIfExist = false
            )
            return uri?.let {
                // The shape type is stored as its string form. On restore, ShapeType.fromValue
                // turns it back, and a value it cannot map leaves the blur drawable unrestored.
                SerializableObjectEffect.Blur(
                    uuid = uuid,
                    coordinatesParams = coordinatesParams,
                    startOnTimelineMs = startOnTimelineMs,
                    effectDurationMs = effectDurationMs,
                    timelineIndex = timelineIndex,
                    creationTimestampMs = creationTimestampMs,
                    title = title,
                    titleIndex = titleIndex,
                    type = type.toString(),
                    bitmapUri = uri,
                    squareSize = squareSize,
                )
            }
        }

        else -> return null
    }
}

/**
 * Maps the music effect field by field. The equalizer is stored as its filter graph, which is null
 * when there is no equalizer effect.
 */
internal fun EditorMusicEffect.asSerializableMusicEffect() = SerializableMusicEffect(
    uuid = uuid,
    sourceUri = sourceUri,
    playUri = playUri,
    equalizerEffectFilter = equalizerEffect?.getFilterGraph(),
    effectDurationMs = effectDurationMs,
    startOnSourceMs = startOnSourceMs,
    startOnTimelineMs = startOnTimelineMs,
    volume = volume,
    timelineIndex = timelineIndex,
    sourceTitle = sourceTitle,
    sourceDurationMs = sourceDurationMs,
    type = type,
    normalSpeedEffectDurationMs = normalSpeedEffectDurationMs,
    initialUri = initialUri,
    sourceArtist = sourceArtist,
    fadeEffect = fadeEffect,
    coverUrl = coverUrl,
    sourceTrackUrl = sourceTrackUrl,
    subtitle = subtitle
)

internal fun Iterable<MusicEffect>.asSerializableList(): List<SerializableMusicEffect> {
    // Only EditorMusicEffect instances are saved; any other MusicEffect implementation is skipped.
    return asSequence()
        .filterIsInstance<EditorMusicEffect>()
        .map(EditorMusicEffect::asSerializableMusicEffect)
        .toList()
}

internal fun Effects.asSerializableTimedList(): List<SerializableTimedEffect> {
    // Visual effects are listed first, then speed effects, each in stack order.
    return visualStack
        .asSequence()
        .filter {
            // Visual entries whose drawable type is 7, 2, 0 or 10 are not saved here. Per
            // drawTypeOf, 7, 2 and 0 are the types that text, GIF and color map to.
            it.drawable.type != 7 &&
                it.drawable.type != 2 &&
                it.drawable.type != 0 &&
                it.drawable.type != 10
        }
        .plus(speedStack)
        .map { it.asSerializable() }
        .toList()
}

internal fun List<SerializableObjectEffect>.asObjectEffectList(
    sessionHelper: EditorSessionHelper,
    preferredSize: Size,
): List<ObjectEffect> {
    // A text effect whose bitmap cannot be read back leaves the lambda through return@mapNotNull
    // with null, so that effect is dropped. preferredSize is used only for blur entries.
    return mapNotNull { effect ->
        when (effect) {
            is SerializableObjectEffect.Text -> ObjectEffect.TextEffect(
                uuid = effect.uuid,
                startOnTimelineMs = effect.startOnTimelineMs,
                effectDurationMs = effect.effectDurationMs,
                timelineIndex = effect.timelineIndex,
                coordinatesParams = effect.coordinatesParams,
                appearanceParams = effect.appearanceParams,
                bitmap = sessionHelper.getTextBitmap(effect.bitmapUri) ?: return@mapNotNull null,
                creationTimestampMs = effect.creationTimestampMs,
            )

            is SerializableObjectEffect.Sticker -> ObjectEffect.StickerEffect(
                uuid = effect.uuid,
                startOnTimelineMs = effect.startOnTimelineMs,
                effectDurationMs = effect.effectDurationMs,
                timelineIndex = effect.timelineIndex,
                coordinatesParams = effect.coordinatesParams,
                uri = effect.uri,
                title = effect.title,
                isHiRes = effect.isHiRes,
                creationTimestampMs = effect.creationTimestampMs,
                hiResUrl = effect.hiResUrl,
            )

            is SerializableObjectEffect.Blur -> effect.asObjectEffect(preferredSize)
        }
    }
}

internal fun List<SerializableTimedEffect>.asTimedEffectList(
    context: Context,
    editorEffects: EditorEffects,
    durationHelper: DurationHelper,
    preferredSize: Size,
    blurEffects: List<SerializableObjectEffect.Blur>,
): List<TimedEffect> {
    // Entries whose drawable cannot be found or rebuilt come back as null and are dropped, so the
    // restored list can be shorter. blurEffects supplies the saved blur object effects needed to
    // rebuild blur drawables.
    return mapNotNull { info ->
        restoreTypedEffectFromSerializable(
            context,
            editorEffects,
            durationHelper,
            info,
            preferredSize,
            blurEffects
        )
    }
}

private fun restoreVisualEffectFromSerializable(
    context: Context,
    info: SerializableTimedEffect,
    drawable: VisualEffectDrawable,
    durationHelper: DurationHelper,
): VisualTimedEffect {
    // Start and end positions are converted separately into time bundles. For example, start 2000
    // and duration 1500 give end 3500, and each of these is passed to
    // getTimeBundleFromTotalPosition.
    val effectDuration = info.effectDurationMs.toInt()
    val start = info.startOnTimelineMs.toInt()
    val startBundle: TimeBundle = durationHelper.getTimeBundleFromTotalPosition(start)
    val end = start + effectDuration
    val endBundle: TimeBundle = durationHelper.getTimeBundleFromTotalPosition(end)
    // A localized name is looked up only when the class name has a resource id and the drawable is
    // a BaseVisualEffectDrawable; otherwise the saved name is kept.
    val nameResId = VideoEffectsHelper.getResIdByEffectClass(drawable::class.java.simpleName)
    val effectName = if (nameResId != null && drawable is BaseVisualEffectDrawable) {
        VideoEffectsHelper.findVisualEffectName(context, nameResId, drawable::class.java)
    } else {
        info.name
    }
    // A uri that fails to parse falls back to Uri.EMPTY. Drawables of type 8, which is what
    // drawTypeOf gives for transitions, are restored with showOnTimeline false.
    return VisualTimedEffect(
        effectDrawable = drawable,
        startTimeBundle = startBundle,
        startTotal = start,
        endTimeBundle = endBundle,
        endTotal = end,
        tIndex = info.timelineIndex,
        uri = runCatching { Uri.parse(info.uri) }.getOrDefault(Uri.EMPTY),
        name = effectName,
        showOnTimeline = drawable.type != 8,
        v2Uuid = info.uuid,
    )
}

/**
 * Unlike the visual restore, only the drawable and the two positions are set. No timeline index,
 * name or uuid is passed on.
 */
internal fun createSpeedTypedEffect(
    drawable: SpeedEffectDrawable,
    params: SerializableTimedEffect,
    durationHelper: DurationHelper,
): SpeedTimedEffect {
    val start = params.startOnTimelineMs.toInt()
    val effectDuration = params.effectDurationMs.toInt()
    val startBundle: TimeBundle = durationHelper.getTimeBundleFromTotalPosition(start)
    val end = start + effectDuration
    val endBundle: TimeBundle = durationHelper.getTimeBundleFromTotalPosition(end)
    return SpeedTimedEffect(
        effectDrawable = drawable,
        startTimeBundle = startBundle,
        startTotal = start,
        endTimeBundle = endBundle,
        endTotal = end
    )
}

internal fun createVisualTimedEffect(
    params: SerializableTimedEffect,
    durationHelper: DurationHelper,
    effectDrawable: VisualEffectDrawable?
): VisualTimedEffect? {
    // Returns null when no drawable is given. The end is summed in Long before being narrowed to
    // Int. Apart from positions, only the uuid is carried over; timeline index, uri and name are
    // not set.
    return effectDrawable?.let {
        val startMillis = params.startOnTimelineMs.toInt()
        val endMillis = params.startOnTimelineMs + params.effectDurationMs
        val startBundle = durationHelper.getTimeBundleFromTotalPosition(startMillis)
        val endBundle = durationHelper.getTimeBundleFromTotalPosition(endMillis.toInt())
        VisualTimedEffect(
            effectDrawable = effectDrawable,
            startTimeBundle = startBundle,
            startTotal = startMillis,
            endTimeBundle = endBundle,
            endTotal = endMillis.toInt(),
            v2Uuid = params.uuid
        )
    }
}

private fun restoreTypedEffectFromSerializable(
    context: Context,
    editorEffects: EditorEffects,
    durationHelper: DurationHelper,
    info: SerializableTimedEffect,
    preferredSize: Size,
    blurEffects: List<SerializableObjectEffect.Blur>,
): TypedTimedEffect<*>? {
    // Lookup order: first a provider from EditorEffects chosen by type and class name. If none is
    // found, a LUT or blur drawable is rebuilt from the class name. Anything else yields null.
    var effectDrawable = getEffectProvider(editorEffects, info)?.provide() ?: when {
        info.drawableClassName == LUTDrawable::class.java.simpleName -> {
            // A LUT needs its saved uri. An empty uri, or an IOException while loading, gives null
            // and the effect is dropped, with a warning logged in the failure case.
            if (info.uri.isNotEmpty()) {
                try {
                    VideoEffectsHelper.createLutEffect(info.uri, preferredSize)
                } catch (e: IOException) {
                    SdkLogger.warning(TAG, "Cannot restore color effects with = $info")
                    null
                }
            } else {
                null
            }
        }

        info.drawableClassName == BlurDrawable::class.java.simpleName -> {
            // The first saved blur whose bitmap uri contains the stored uri is used.
            // createPixelationVisualTypedEffect sets that uri to the effect uuid, and the blur
            // bitmap file is named by the same uuid, which is what links the two records.
            val blur = blurEffects.find { blur ->
                blur.bitmapUri.toString().contains(info.uri)
            }

            if (blur != null) {
                // A fresh Matrix is passed to setCoordinates and is not used afterwards; the
                // resulting RectParams gives the drawable its placement.
                val matrix = Matrix()

                val coordinates = RectParams().apply {
                    val params = blur.coordinatesParams
                    setCoordinates(
                        params.x,
                        params.y,
                        params.width,
                        params.height,
                        params.scale,
                        params.rotation,
                        matrix
                    )
                }

                // The mask is redrawn at preferredSize from the saved coordinates and shape rather
                // than read from the saved PNG. An unknown shape makes the drawable null, so the
                // effect is dropped.
                val maskType = ObjectEffect.BlurEffect.ShapeType.fromValue(blur.type)
                maskType?.let {
                    VideoEffectsHelper.createBlurEffect(
                        blur.uuid.uuid,
                        createBlurMaskBitmap(
                            preferredSize.width,
                            preferredSize.height,
                            blur.coordinatesParams,
                            maskType
                        ),
                        coordinates,
                        blur.squareSize
                    )
                }
            } else {
                null
            }
        }

        else -> {
            null
        }
    }

    // The kind of drawable decides the wrapper. Any other drawable, or null, yields null.
    return when (effectDrawable) {
        is VisualEffectDrawable -> {
            restoreVisualEffectFromSerializable(context, info, effectDrawable, durationHelper)
        }

        is SpeedEffectDrawable -> {
            createSpeedTypedEffect(effectDrawable, info, durationHelper)
        }

        else -> {
            null
        }
    }
}

private fun getEffectProvider(
    editorEffects: EditorEffects,
    effectInfo: SerializableTimedEffect
): EffectProvider<EffectDrawable>? {
    // Types 1, 8 and 3 search the visual, transition and time providers respectively. Each
    // candidate's provide() is called so that the class name of its drawable can be compared with
    // the saved one. Per drawTypeOf, these types correspond to visual, transition and time, and 4
    // corresponds to mask.
    return when (effectInfo.type) {
        1 -> {
            editorEffects.visual.find { provider ->
                provider.provide()::class.java.simpleName ==
                        effectInfo.drawableClassName

            }
        }

        8 -> {
            editorEffects.transitions.find { provider ->
                provider.provide()::class.java.simpleName ==
                        effectInfo.drawableClassName

            }
        }

        3 -> {
            editorEffects.time.find { provider ->
                provider.provide()::class.java.simpleName ==
                        effectInfo.drawableClassName

            }
        }

        4 -> {
            // For masks, a provider is built on the spot, and it creates a new MaskDrawable from
            // the saved uri on each provide() call.
            object : EffectProvider<EffectDrawable> {
                override fun provide(): EffectDrawable {
                    return MaskDrawable(Uri.parse(effectInfo.uri))
                }
            }
        }

        else -> {
            null
        }
    }
}

// Splits text by spaces into lines of at most 20 characters; a longer single word stays on its own line
fun splitLongText(text: String): List<String> {
    val words = text.split(" ")
    val lines = mutableListOf<String>()
    val stringBuilder = StringBuilder()

    // Words are joined greedily. With "quick brown fox jumps over", adding "jumps" would make 15 +
    // 1 + 5 = 21 characters, which is over 20, so the result is ["quick brown fox", "jumps over"].
    // Consecutive spaces produce empty words, which are kept as extra spaces.
    for (word in words) {
        if (stringBuilder.isEmpty()) {
            stringBuilder.append(word)
        } else if (stringBuilder.length + word.length + 1 > 20) {
            lines.add(stringBuilder.toString())
            stringBuilder.clear()
            stringBuilder.append(word)
        } else {
            stringBuilder.append(" $word")
        }
    }
    // The last line is always added, so an empty text yields a list holding one empty string.
    lines.add(stringBuilder.toString())

    return lines
}

/**
 * Keeps only ObjectEffect entries, and the set drops any that are equal to one already collected.
 */
internal fun List<TimedEffect>.asObjectEffectsSet() = mapNotNullTo(mutableSetOf()) { effect ->
    effect as? ObjectEffect
}

/**
 * Prints both stacks through the list debugPretty, one effect per line.
 */
internal fun Effects.printDebugPretty(): String {
    return "Effects(" +
        "visual = ${visualStack.toList().debugPretty()},\n" +
        "speed = ${speedStack.toList().debugPretty()}" +
        ")"
}

/**
 * Returns one past the highest index, which is the next free index. Indexes 0 and 2 give 3; an
 * empty list gives 0.
 */
fun List<TimedEffect>.maxTimelineIndex(): Int = maxOfOrNull { e -> e.timelineIndex + 1 } ?: 0

internal fun List<TimedEffect>.invalidateTimelineIndexes(): List<TimedEffect> {
    // Closes the first gap in the timeline indexes. Indexes 0, 1, 3, 4 mark [true, true, false,
    // true, true], the first gap is 2, and the effects at 3 and 4 move to 2 and 3. Only one gap is
    // closed per call, so 0, 2, 4 become 0, 1, 3.
    val sortedTimedEffects = sortedBy(TimedEffect::timelineIndex)

    val checksArray = BooleanArray((sortedTimedEffects.lastOrNull()?.timelineIndex ?: 0) + 1)

    sortedTimedEffects.forEach {
        checksArray[it.timelineIndex] = true
    }

    val teIndex = checksArray.indexOfFirst { value -> !value }

    // -1 means every index up to the highest is in use, and the same list is returned unchanged.
    if (teIndex == -1) return this

    val res = mutableListOf<TimedEffect>()

    // Iterates the original list rather than the sorted copy, so the input order is kept.
    forEach { e ->
        res.add(
            if (e.timelineIndex < teIndex) e
            else e.changeTimelineIndex(e.timelineIndex - 1)
        )
    }

    return res
}

/**
 * Wraps a blur object effect in a visual timed effect built from its current mask bitmap.
 */
internal fun createPixelationVisualTypedEffect(
    effect: ObjectEffect.BlurEffect,
    durationHelper: DurationHelper,
): VisualTimedEffect {
    val matrix = Matrix()

    val coordinates = RectParams().apply {
        val params = effect.coordinatesParams
        setCoordinates(
            params.x,
            params.y,
            params.width,
            params.height,
            params.scale,
            params.rotation,
            matrix
        )
    }

    val effectDrawable = VideoEffectsHelper.createBlurEffect(
        effect.uuid.uuid,
        effect.maskBitmap,
        coordinates,
        effect.squareSize
    )

    val startMillis = effect.startOnTimelineMs.toInt()
    val durationMillis = effect.effectDurationMs.toInt()

    val startBundle = durationHelper.getTimeBundleFromTotalPosition(startMillis)
    val endBundle = durationHelper.getTimeBundleFromTotalPosition(startMillis + durationMillis)

    // The uri is set to the blur's uuid string. After saving, that uri lets the restore path find
    // the blur bitmap file written under the same uuid.
    return VisualTimedEffect(
        effectDrawable = effectDrawable,
        startTimeBundle = startBundle,
        startTotal = startMillis,
        endTimeBundle = endBundle,
        endTotal = startMillis + durationMillis,
        uri = Uri.parse(effect.uuid.uuid.toString()),
        tIndex = effect.timelineIndex,
        name = effect.title,
        v2Uuid = effect.stableUuid
    )
}

internal fun createPixelationEffect(
    type: ObjectEffect.BlurEffect.ShapeType,
    context: Context,
    startOnTimelinePosition: Long,
    videoSize: Size,
    timelineIndex: Int,
    effectDuration: Long,
    otherBlurEffects: List<ObjectEffect.BlurEffect>,
    selected: Boolean = true,
    size: Int
): ObjectEffect.BlurEffect {
    // The new effect is a size by size square, and squareSize comes from a dimension resource.
    val (effectWidth, effectHeight) = size to size
    // The title index is one past the highest among the other blurs, or 1 when there are none. For
    // example, others at 1 and 3 give 4.
    val videoMaxIndex = otherBlurEffects.maxOfOrNull { e -> e.titleIndex }?.plus(1) ?: 1
    val title = context.getString(R.string.timeline_pixelation_effect_title)
    val squareSize = context.resources.getDimensionPixelSize(R.dimen.blur_square_size)

    val coordinatesParams =
        buildObjectEffectCoordinatesParams(
            videoSize = videoSize,
            effectWidth = effectWidth,
            effectHeight = effectHeight
        )

    val maskBitmap = createBlurMaskBitmap(
        videoSize.width,
        videoSize.height,
        coordinatesParams,
        type
    )

    // Each call gets a new random uuid and the current time as its creation timestamp.
    return ObjectEffect.BlurEffect(
        startOnTimelineMs = startOnTimelinePosition,
        effectDurationMs = effectDuration,
        coordinatesParams = coordinatesParams,
        creationTimestampMs = System.currentTimeMillis(),
        timelineIndex = timelineIndex,
        uuid = ParcelUuid(UUID.randomUUID()),
        title = title,
        titleIndex = videoMaxIndex,
        type = type,
        selected = selected,
        maskBitmap = maskBitmap,
        squareSize = squareSize,
    )
}

internal fun List<TimedEffect>.invalidateDurationAndPosition(
    durationHelper: DurationHelper,
): List<TimedEffect> {
    // Passing zero differences keeps every position and duration. Visual effects still get their
    // time bundles recomputed from the current DurationHelper, while other types are only copied.
    return map {
        it.changeDurationAndPosition(0, 0, durationHelper)
    }
}

internal fun TimedEffect.changeDurationAndPosition(
    durationDiff: Long,
    startPositionDiff: Long,
    durationHelper: DurationHelper,
): TimedEffect {
    // The duration shrinks by durationDiff and the start moves by startPositionDiff. For example,
    // start 1000 and duration 4000 with both differences set to 500 give start 1500 and duration
    // 3500, so the end stays at 5000. Types not listed below are returned unchanged.
    val effectDurationMs = effectDurationMs - durationDiff
    val startOnTimelineMs = startOnTimelineMs + startPositionDiff

    return when (this) {
        is VisualTimedEffect -> {
            val startTotal = startOnTimelineMs.toInt()
            val endTotal = (startOnTimelineMs + effectDurationMs).toInt()

            val startTb = durationHelper.getTimeBundleFromTotalPosition(startTotal)
            val endTb = durationHelper.getTimeBundleFromTotalPosition(endTotal)

            createCopyWithParams(
                startTotal = startTotal,
                startTimeBundle = startTb,
                endTotal = endTotal,
                endTimeBundle = endTb
            )
        }

        is ObjectEffect.BlurEffect -> copy(
            startOnTimelineMs = startOnTimelineMs,
            effectDurationMs = effectDurationMs
        )

        is EditorMusicEffect -> copy(
            startOnTimelineMs = startOnTimelineMs,
            effectDurationMs = effectDurationMs
        )

        is ObjectEffect.InteractionEffect -> copy(
            startOnTimelineMs = startOnTimelineMs,
            effectDurationMs = effectDurationMs
        )

        is ObjectEffect.StickerEffect -> copy(
            startOnTimelineMs = startOnTimelineMs,
            effectDurationMs = effectDurationMs,
        )

        is ObjectEffect.TextEffect -> copy(
            startOnTimelineMs = startOnTimelineMs,
            effectDurationMs = effectDurationMs,
        )

        is AddAudioButtonEffect -> copy(
            startOnTimelineMs = startOnTimelineMs,
            effectDurationMs = effectDurationMs,
        )

        else -> this
    }
}

internal fun TimedEffect.changeTimelineIndex(
    index: Int
): TimedEffect {
    // Speed effects, AddAudioButtonEffect and any other type not listed keep their index and are
    // returned as they are.
    return when (this) {
        is VisualTimedEffect -> {
            createCopyWithTimelineIndex(index)
        }

        is ObjectEffect.BlurEffect -> {
            copy(timelineIndex = index)
        }

        is EditorMusicEffect -> {
            copy(timelineIndex = index)
        }

        is ObjectEffect.InteractionEffect -> {
            copy(timelineIndex = index)
        }

        is ObjectEffect.StickerEffect -> {
            copy(timelineIndex = index)
        }

        is ObjectEffect.TextEffect -> {
            copy(timelineIndex = index)
        }

        else -> this
    }
}

internal fun TimedEffect.changeTimeBundles(
    durationHelper: DurationHelper,
    endTimeBundleEffect: TimeBundle,
    newEndTotal: Long
): TimedEffect =
    when (val timedEffect = this) {
        is VisualTimedEffect -> {
            // Only visual effects change. The start bundle is recomputed, and both totals keep
            // their old values. The end bundle's time is newEndTotal minus the duration before its
            // window: a window starting at 10000 with newEndTotal 12500 gives time 2500.
            val endDurationTillWindow =
                durationHelper.calculateDurationTillWindow(endTimeBundleEffect.window)

            timedEffect.createCopyWithParams(
                startTotal = timedEffect.startTotal,
                startTimeBundle = durationHelper.getTimeBundleFromTotalPosition(
                    timedEffect.startTotal
                ),
                endTotal = timedEffect.endTotal,
                endTimeBundle = TimeBundle(
                    window = endTimeBundleEffect.window,
                    time = newEndTotal.toInt() - endDurationTillWindow
                )
            )
        }

        else -> {
            this
        }
    }

fun List<Effect>?.toCheckable(checkedUri: Uri? = null): List<CheckableEffect> {
    // An effect is checked when its uri equals checkedUri, and a null list yields an empty list.
    return this?.map {
        CheckableEffect(
            effect = it,
            checked = it.effectUri == checkedUri
        )
    } ?: emptyList()
}

fun List<Effect>?.toCheckable(block: (Effect) -> Boolean): List<CheckableEffect> {
    // Same as the uri-based overload, but the predicate decides which effects are checked.
    return this?.map {
        CheckableEffect(
            effect = it,
            checked = block(it)
        )
    } ?: emptyList()
}

internal fun TransitionEffectProvider<EffectDrawable>.toEffect(context: Context): Effect {
    // The effect uri is built from the provider's class simple name and its thumbnail resource,
    // and the same resource also serves as the icon.
    return Effect(
        title = context.getString(titleRes),
        typeId = EDITOR_EFFECT_TYPE_ID_TRANSITION,
        effectUri = Uri.parse("${clazz.simpleName}/$thumbRes"),
        provider = this,
        iconRes = thumbRes
    )
}

internal fun TimedEffect.debugPretty(): String {
    val indexString = when (this) {
        is VisualTimedEffect -> {
            // Color, visual and transition drawables print their name; mask and pixelation print a
            // fixed label; any other type prints its number.
            val strType = when (drawable.type) {
                0, 1,
                8,
                -> {
                    name
                }

                4 -> "mask"
                6 -> "pixelation"
                else -> "type=${drawable.type}"
            }

            "$strType/${uuid.uuid}/$uri/" +
                "($timelineIndex:$startOnTimelineMs-->$effectDurationMs)ms/" +
                "show=${attachToTimeline}"
        }

        is EditorMusicEffect -> {
            "music=${sourceTitle}/${uuid.uuid}/$sourceUri/" +
                "($timelineIndex:$startOnTimelineMs-->$effectDurationMs)ms/" +
                "show=${attachToTimeline}"
        }

        is SpeedTimedEffect -> {
            "time/${uuid.uuid}/" +
                "($timelineIndex:$startOnTimelineMs-->$effectDurationMs)ms/" +
                "show=${attachToTimeline}"
        }

        is ObjectEffect.TextEffect -> {
            "text/${appearanceParams.text}/" +
                "($timelineIndex:$startOnTimelineMs-->$effectDurationMs)ms/" +
                "${uuid.uuid}/" +
                "${coordinatesParams.debugPretty()}/" +
                "show=${attachToTimeline}"
        }

        is ObjectEffect.BlurEffect -> {
            "blur/${type}/" +
                "($timelineIndex:$startOnTimelineMs-->$effectDurationMs)ms/" +
                "${uuid.uuid}/selected=${selected}/" +
                "${coordinatesParams.debugPretty()}/" +
                "show=${attachToTimeline}"
        }

        else -> {
            "${javaClass.simpleName}/${uuid.uuid}/" +
                "($timelineIndex:$startOnTimelineMs-->$effectDurationMs)ms/" +
                "show=${attachToTimeline}"
        }
    }

    return indexString
}

internal fun List<TimedEffect>.debugPretty(): String {
    // Entries are separated by newlines inside the brackets, and an empty list prints as [].
    return if (isEmpty()) "[]"
    else {
        "[${joinToString(separator = "\n") { it.debugPretty() }}]"
    }
}

/**
 * Clears selection on every blur effect and leaves all other effects as they are.
 */
internal fun List<TimedEffect>.unselectBlurEffects(): List<TimedEffect> = map {
    when (it) {
        is ObjectEffect.BlurEffect -> it.copy(selected = false)
        else -> it
    }
}

/**
 * Inside the branches, copy() resolves to each data class's own no-argument copy, because members
 * take precedence over extensions, so no recursion occurs. Types not listed are returned as the
 * same instance.
 */
internal fun TimedEffect.copy(): TimedEffect = when (this) {
    is VisualTimedEffect -> createCopy()
    is ObjectEffect.StickerEffect -> copy()
    is ObjectEffect.BlurEffect -> copy()
    is ObjectEffect.TextEffect -> copy()
    is EditorMusicEffect -> copy()
    else -> this
}

/**
 * Wraps a nullable music effect so it can be used where a list is expected.
 */
internal fun MusicEffect?.asList(): List<MusicEffect> {
    return if (this != null) {
        listOf(this)
    } else {
        emptyList()
    }
}

internal fun TimedEffect.copyWithStartOnTimelineAndDuration(
    startPosition: Long,
    duration: Long,
): TimedEffect? {
    // Object effects delegate to the domain copyWithStartOnTimelineAndDuration, and music effects
    // are copied directly. Any other type yields null.
    return when (this) {
        is ObjectEffect -> copyWithStartOnTimelineAndDuration(
            startPosition,
            duration
        )

        is EditorMusicEffect -> copy(
            startOnTimelineMs = startPosition,
            effectDurationMs = duration
        )

        else -> null
    }
}

// Maps an Effect type to the matching EffectDrawable type
fun drawTypeOf(effectType: Int): Int {
    // Any type not listed falls back to 0, the same drawable type as color.
    return when (effectType) {
        EDITOR_EFFECT_TYPE_ID_COLOR -> 0
        EDITOR_EFFECT_TYPE_ID_MASK -> 4
        EDITOR_EFFECT_TYPE_ID_VISUAL -> 1
        EDITOR_EFFECT_TYPE_ID_TIME -> 3
        EDITOR_EFFECT_TYPE_ID_TRANSITION -> 8
        EDITOR_EFFECT_TYPE_ID_GIF -> 2
        EDITOR_EFFECT_TYPE_ID_TEXT -> 7
        EDITOR_EFFECT_TYPE_ID_PIXELATION -> 6
        else -> 0
    }
}
