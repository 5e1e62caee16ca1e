/*
 * Drives a blur (pixelation) editor on a shared object timeline. When the player is prepared it
 * restores text, sticker and blur effects from the editor session, then lets the user add, select,
 * move, resize and delete blur effects. Each blur effect is mirrored into effectsRepository, with
 * its start and end converted through durationHelper, and restoreEffects is launched only after
 * durationHelper has its video ranges. initialEffects holds the restored list, and saving,
 * discarding, change detection and file deletion all compare the current list against it. The
 * number of timeline lines lives in _timelineCount: it grows when no free line fits and is trimmed
 * by updateTimelineCount.
 */
package com.fenriro.sdk.veui.ui.blur

import android.content.Context
import android.graphics.Matrix
import android.os.ParcelUuid
import android.util.Size
import android.view.SurfaceHolder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.VibrationManager
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.effects.ve.blur.MaskReloader
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.analytics.AnalyticsAddEffectType
import com.fenriro.sdk.veui.data.blur.BlurEditorActionProvider
import com.fenriro.sdk.veui.data.`object`.ObjectEditorConfig
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.EffectError
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.ThumbAspectProvider
import com.fenriro.sdk.veui.domain.ThumbCollectorsCache
import com.fenriro.sdk.veui.domain.TimelineEffectEditorActionButton
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.ext.asSerializableList
import com.fenriro.sdk.veui.ext.createPixelationEffect
import com.fenriro.sdk.veui.ext.createPixelationVisualTypedEffect
import com.fenriro.sdk.veui.ui.ObjectTimelineBaseViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min

/**
 * Every constructor dependency except the blur-specific ones is passed to
 * ObjectTimelineBaseViewModel, which owns the effect list, selection and player state used below.
 */
class BlurEffectEditorViewModel internal constructor(
    private val context: Context,
    videoPlayerProvider: VideoPlayerProvider,
    maskRenderFactory: IMaskRendererFactory,
    effectsRepository: EffectsRepository,
    mediaSizeResolver: MediaSizeResolver,
    vibrationManager: VibrationManager,
    timelineDurationFormatter: DurationFormatter,
    sessionHelper: EditorSessionHelper,
    mediaResolutionProvider: MediaResolutionProvider,
    playerScaleType: PlayerScaleType,
    aspectRatioProvider: AspectRatioProvider,
    thumbAspectProvider: ThumbAspectProvider,
    val objectEditorConfig: ObjectEditorConfig,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    private val actionsProvider: BlurEditorActionProvider,
    thumbCollectorsCache: ThumbCollectorsCache,
    internal val objectToFileManager: ObjectToFileManager,
) : ObjectTimelineBaseViewModel(
    context,
    videoPlayerProvider,
    maskRenderFactory,
    effectsRepository,
    sessionHelper,
    mediaSizeResolver,
    vibrationManager,
    timelineDurationFormatter,
    mediaResolutionProvider,
    playerScaleType,
    aspectRatioProvider,
    thumbAspectProvider,
    thumbCollectorsCache
) {

    companion object {
        private const val TAG = "BlurEditorViewModel"
    }

    override val thumbCollectorName = TAG

    /**
     * Read by restoreEffects to choose which restored blur effect starts selected. If it is null
     * or matches nothing, the first blur effect is chosen.
     */
    var initialSelectedEffect: ParcelUuid? = null

    override val timelineCount : Int get() = _timelineCount
    /**
     * Starts at the configured initial count and is replaced by restoreEffects once the session is
     * loaded.
     */
    private var _timelineCount = objectEditorConfig.objectInitialTimelineCount

    private val _backPressedData = MutableLiveData<Event<Boolean>>()
    val backPressedData: LiveData<Event<Boolean>> = _backPressedData

    var objectEffectAreaSize: Size = Size(0, 0)

    private val durationHelper = DurationHelper()
    private val transformationMatrix: Matrix = Matrix()

    /**
     * Snapshot of the effects restored from the session. It is the baseline for containsChanges,
     * saveEffects, discardChanges and shouldDeleteEffectFile.
     */
    internal var initialEffects = emptyList<ObjectEffect>()

    fun getMaxVisibleTimelineCount() = objectEditorConfig.objectMaxVisibleTimelineCount

    /**
     * A new effect is refused when less than the minimum duration is left after the playhead. For
     * example, a total of 10000 ms, a position of 9500 ms and a minimum of 1000 ms leave 500 ms,
     * so the error is returned. A null position counts as 0.
     */
    override val possibleAddEffectError: com.fenriro.sdk.veui.domain.EffectError? get() =
        if (totalDurationMs - (playerPositionMsData.value ?: 0) < objectEditorConfig.objectEffectMinDurationMs) {
            EffectError.InvalidDurationError
        } else {
            null
        }

    override fun prepare(surfaceHolder: SurfaceHolder, videoRanges: List<VideoRecordRange>) {
        super.prepare(surfaceHolder, videoRanges)
        // Must run before restoreEffects, because adding restored blur effects to the repository
        // converts their times through durationHelper.
        durationHelper.setVideoRanges(videoRanges)
        // Runs asynchronously, so the effect list stays empty until the session has been read on
        // the IO dispatcher.
        viewModelScope.launch { restoreEffects() }
    }

    /**
     * Files are deleted only for effects that are absent from the restored snapshot. Effects that
     * were restored keep their files.
     */
    override fun shouldDeleteEffectFile(effect: ObjectEffect): Boolean =
        !initialEffects.contains(effect)

    /**
     * Moves every text, sticker and blur effect up by topOffset lines, so index 3 with an offset
     * of 1 becomes 2. Effects of any other type are dropped from the result.
     */
    override fun updateEffectsIndexes(
        topOffset: Int,
        effects: List<ObjectEffect>
    ): List<ObjectEffect> =
        effects.mapNotNull { effect ->
            val timelineIndex =
                effect.timelineIndex
            when (effect) {
                is ObjectEffect.TextEffect -> effect.copy(timelineIndex = timelineIndex - topOffset)
                is ObjectEffect.StickerEffect -> effect.copy(timelineIndex = timelineIndex - topOffset)
                is ObjectEffect.BlurEffect -> effect.copy(timelineIndex = timelineIndex - topOffset)
                else -> null
            }
        }

    /**
     * Selection is changed in place on the blur effect objects, and only the matching uuid is set
     * selected. The list is then rebuilt as the non-blur effects followed by the blur effects, so
     * blur effects move to the end.
     */
    override fun selectEffect(effect: ObjectEffect) {
        getCurrentBlurEffects().map { blurEffect ->
            if (blurEffect.uuid == effect.uuid) {
                blurEffect.selected = true
                if (blurEffect.selected) setSelectedEffect(blurEffect)
            } else {
                blurEffect.selected = false
            }
            blurEffect
        }.also { mappedBlurEffects ->
            setEffectListInternal(getCurrentEffects().subtract(mappedBlurEffects).toList() + mappedBlurEffects)
        }
    }

    /**
     * Clears the flag on every blur effect and rebuilds the list in the same non-blur-then-blur
     * order as selectEffect.
     */
    override fun removeEffectSelection() {
        super.removeEffectSelection()
        getCurrentBlurEffects().apply {
            forEach { it.selected = false }
            setEffectListInternal(getCurrentEffects().subtract(this).toList() + this)
        }
    }

    /**
     * When the base finds no free line, a line is appended. For example, with 3 lines the count
     * becomes 4 and index 3 is returned.
     */
    override fun calculateTimelineIndex(
        currentEffects: List<ObjectEffect>,
        startPositionMs: Long,
        minDurationMs: Long
    ): Int =
        super.calculateTimelineIndex(currentEffects, startPositionMs, minDurationMs) ?: run {
            // no free line fits, so a new line is appended at the end
            _timelineCount++
            timelineCount - 1
        }

    /**
     * Trims empty lines above the topmost effect and below the bottommost one, and only does so
     * while the count exceeds the initial count. Example: 6 lines with effects on indices 2 and 3
     * gives newTop 2 and newBottom 4, so ExcessLines(2, 2). When withNewTimeline is set, newTop is
     * 1, which keeps one free line on top. With no effects, newTop is 0 and newBottom equals the
     * initial count.
     */
    override fun updateTimelineCount(
        effects: List<ObjectEffect>,
        withNewTimeline: Boolean
    ): ExcessLines {
        val excessLines: ExcessLines
        if (timelineCount > objectEditorConfig.objectInitialTimelineCount) {
            val effectIndexSpace = effects.map { it.timelineIndex }
            val newTop =
                if (withNewTimeline) (effectIndexSpace.minOrNull() ?: 0) - 1 else effectIndexSpace.minOrNull() ?: 0
            val newBottom = (effectIndexSpace.maxOrNull()
                ?: (objectEditorConfig.objectInitialTimelineCount - 1)) + 1

            excessLines = ExcessLines(newTop.coerceAtLeast(0), timelineCount - newBottom)
        } else {
            excessLines = ExcessLines(0, 0)
        }

        // The count is reduced by whatever excessLines.count reports for the computed top and
        // bottom.
        _timelineCount -= excessLines.count

        return excessLines
    }

    fun getMinEffectDurationMs() =
        objectEditorConfig.objectEffectMinDurationMs

    /**
     * A line added at the top shifts every blur effect down one index, so each keeps its place
     * relative to the other lines. A line added at the bottom only raises the count.
     */
    fun incrementTimelineCount(topIncrement: Boolean) {
        _timelineCount++
        if (topIncrement) {
            getCurrentBlurEffects().map { it.copy(timelineIndex = it.timelineIndex + 1) }
                .also { setEffectListInternal(it, true) }
        }
    }

    fun onTimelineActionStarted() {
        makeOneShotVibration(objectEditorConfig.objectEditorVibrateActionDurationMs)
    }


    /**
     * The blur mask bitmap depends on the effect size,
     * so it is rebuilt right after the coordinates of a blur effect change.
     */
    fun updateEffectCoordinates(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams
    ) {
        // Caption effects are left unchanged here; their coordinates go through
        // updateCaptionsCoordinates instead.
        if (!effect.isCaptionEffect()) {
            // Each copy gets a fresh creation timestamp. Blur copies also rebuild their mask
            // bitmap, and any other effect type returns without updating anything.
            val updatedEffect = when (effect) {
                is ObjectEffect.TextEffect -> effect.copy(
                    coordinatesParams = coordinatesParams,
                    creationTimestampMs = System.currentTimeMillis()
                )

                is ObjectEffect.StickerEffect -> effect.copy(
                    coordinatesParams = coordinatesParams,
                    creationTimestampMs = System.currentTimeMillis()
                )

                is ObjectEffect.BlurEffect -> effect.copy(
                    coordinatesParams = coordinatesParams,
                    creationTimestampMs = System.currentTimeMillis()
                ).apply { updateMaskBitmap() }

                else -> return
            }
            updateEffect(updatedEffect)
        }
    }

    /**
     * For a blur effect, the repository entry is re-timed before the base update. Example: a start
     * of 2000 ms and a duration of 3000 ms give an end of 5000 ms, and both are mapped to time
     * bundles across the video ranges. If there is no repository entry, or its drawable is not a
     * MaskReloader, the re-timing is skipped but the base update still runs.
     */
    override fun updateEffect(effect: ObjectEffect): Boolean {
        if (effect is ObjectEffect.BlurEffect) {
            effectsRepository.findEffect(effect.uuid.uuid)?.let { repoEffect ->
                val blurDrawable = repoEffect.drawable as? MaskReloader ?: return@let
                val effectStartMs = effect.startOnTimelineMs.toInt()
                val effectEndMs = effectStartMs + effect.effectDurationMs.toInt()
                val effectStart = durationHelper.getTimeBundleFromTotalPosition(effectStartMs)
                val effectEnd = durationHelper.getTimeBundleFromTotalPosition(effectEndMs)
                repoEffect.setStart(effectStart, effectStartMs)
                repoEffect.setEnd(effectEnd, effectEndMs)
                effectsRepository.updateEffect(repoEffect)
                // The mask reload is requested only after the repository holds the new timing.
                blurDrawable.requestMaskReload()
            }
        }
        return super.updateEffect(effect)
    }

    /**
     * Does nothing when no effect is selected. Otherwise the rendering entry is removed before the
     * base removes the effect from the list.
     */
    override fun deleteSelectedEffect() {
        selectedEffect.value?.apply {
            effectsRepository.removeEffect(uuid.uuid)
            super.deleteSelectedEffect()
        }
    }

    fun handleOnBackPressed() {
        _backPressedData.value = Event(true)
    }

    /**
     * Compares by reference, not by value. Edits produce copies, so any edited effect counts as a
     * change even if its values match. Selection toggles mutate objects in place and therefore do
     * not count.
     */
    fun containsChanges(): Boolean {
        val currentEffects = getCurrentEffects()
        if (currentEffects.size != initialEffects.size) {
            return true
        } else {
            return currentEffects.asSequence()
                .zip(initialEffects.asSequence())
                .any { (current, initial) -> current !== initial }
        }
    }

    /**
     * Blocks the calling thread until serialization on the IO dispatcher finishes. Files of
     * effects removed during the session are deleted first, then the current list is written to
     * the session.
     */
    fun saveEffects() {
        runBlocking {
            val deletedEffects = initialEffects.subtract(getCurrentEffects())
            deletedEffects.forEach { deleteEffectFile(it) }
            serializeEffects(getCurrentEffects())
        }
    }

    /**
     * Deletes the files of effects added during the session and pushes the timing of every
     * restored effect back through updateEffect, so the repository matches the snapshot again.
     */
    fun discardChanges() {
        runBlocking {
            val insertedEffects = getCurrentEffects().subtract(initialEffects)
            insertedEffects.forEach { deleteEffectFile(it) }
            initialEffects.forEach { updateEffect(it) }
        }
    }

    /**
     * Every provided action is wrapped as enabled.
     */
    fun getAvailableActions(): List<TimelineEffectEditorActionButton> =
        actionsProvider.provide().map { TimelineEffectEditorActionButton(it, true) }

    /**
     * The new effect starts at the playhead and takes a line computed from the blur effects only.
     * It is registered in the repository, appended to the list and then selected.
     */
    fun addBlurEffect(shapeType: ObjectEffect.BlurEffect.ShapeType) {
        reportAddEffectEvent("editor", AnalyticsAddEffectType.PIXELATION)
        val currentEffects = getCurrentBlurEffects()
        val startMs = (playerPositionMsData.value ?: 0).toLong()
        val previewSize = getPreferredVideoSize()
        val minDurationMs = getNewEffectMinDurationMs()
        val newEffectTimelineIndex = calculateTimelineIndex(currentEffects, startMs, minDurationMs)
        val effect = createPixelationEffect(
            shapeType,
            context,
            startMs,
            previewSize,
            newEffectTimelineIndex,
            minDurationMs,
            currentEffects,
            false,
            context.resources.getDimensionPixelSize(R.dimen.blur_effect_size_v1)
        ).apply { addToRepository() }

        setEffectListInternal(getCurrentEffects() + effect)
        selectEffect(effect)
    }

    /**
     * Only caption effects are forwarded to the base coordinate update; every other type is
     * ignored.
     */
    fun updateCaptionsCoordinates(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) {
        when {
            effect.isCaptionEffect() -> {
                updateCaptionsCoordinates(effect.coordinatesParams, coordinatesParams)
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * The default duration is capped by the video length. For example, a total of 4000 ms with a
     * default of 5000 ms gives 4000 ms. A total of 0, before the duration is known, yields the
     * default.
     */
    private fun getNewEffectMinDurationMs(): Long {
        return if (totalDurationMs != 0L) min(
            totalDurationMs,
            objectEditorConfig.objectEffectDefaultDuration
        ) else {
            objectEditorConfig.objectEffectDefaultDuration
        }
    }

    private suspend fun serializeEffects(sources: List<ObjectEffect>) {
        withContext(CoroutineDispatcherProvider.IO) {
            // Converts the effects into their serializable form through objectToFileManager before
            // storing them in the session.
            val serializableObjectEffects = sources.asSerializableList(objectToFileManager)
            sessionHelper.setObjectEffects(serializableObjectEffects)
        }
    }

    /**
     * Rebuilds effects from the session on the IO dispatcher. Text effects whose bitmap cannot be
     * loaded are dropped, as are serialized types other than text, sticker and blur.
     */
    private suspend fun restoreEffects() = withContext(CoroutineDispatcherProvider.IO) {
        val effects: List<ObjectEffect> = sessionHelper.getTypedEffects().mapNotNull {
            when (it) {
                is SerializableObjectEffect.Text -> ObjectEffect.TextEffect(
                    uuid = it.uuid,
                    startOnTimelineMs = it.startOnTimelineMs,
                    effectDurationMs = it.effectDurationMs,
                    timelineIndex = it.timelineIndex,
                    coordinatesParams = it.coordinatesParams,
                    creationTimestampMs = it.creationTimestampMs,
                    appearanceParams = it.appearanceParams,
                    bitmap = sessionHelper.getTextBitmap(it.bitmapUri) ?: return@mapNotNull null
                )

                is SerializableObjectEffect.Sticker -> ObjectEffect.StickerEffect(
                    uuid = it.uuid,
                    startOnTimelineMs = it.startOnTimelineMs,
                    effectDurationMs = it.effectDurationMs,
                    timelineIndex = it.timelineIndex,
                    coordinatesParams = it.coordinatesParams,
                    creationTimestampMs = it.creationTimestampMs,
                    uri = it.uri,
                    isHiRes = it.isHiRes,
                    title = it.title,
                    hiResUrl = it.hiResUrl
                )

                is SerializableObjectEffect.Blur -> it.asObjectEffect(getPreferredVideoSize())
                else -> null
            }

        }

        // Only blur effects set the line count, which is max(initial count, highest blur index +
        // 1). For example, an initial count of 3 and a highest index of 4 give 5 lines.
        val effectsSortedByTimelineIndex = effects
            .filterIsInstance<ObjectEffect.BlurEffect>()
            .apply {

                val effectMaxTopTimeline = maxByOrNull { it.timelineIndex }?.timelineIndex
                    ?: -1 //-1 in case of there are no effects, so effect timelines count is zero, see next

                _timelineCount = max(
                    objectEditorConfig.objectInitialTimelineCount,
                    //add 1 as timelineLines count index starts from 0
                    effectMaxTopTimeline + 1
                )
            }

        // The list, selection and repository are updated on the main dispatcher, after the IO work
        // is done.
        withContext(CoroutineDispatcherProvider.main) {
            initialEffects = effects
            effectsSortedByTimelineIndex.apply {
                if (isNotEmpty()) {
                    // Prefers the effect whose uuid matches initialSelectedEffect and falls back
                    // to the first blur effect in list order.
                    val selectedEffect = effectsSortedByTimelineIndex
                        .firstOrNull { it.uuid == initialSelectedEffect } ?: effectsSortedByTimelineIndex.first()
                    setSelectedEffect(selectedEffect)
                    selectedEffect.selected = true
                }
            }
            setEffectListInternal(effects)
            // Every restored blur effect gets a rendering entry. Until this runs, restored blur
            // effects are not drawn.
            getCurrentBlurEffects().forEach { it.addToRepository() }
        }
    }

    /**
     * Removing by uuid first leaves exactly one repository entry per effect, replacing any stale
     * entry from an earlier add.
     */
    private fun ObjectEffect.BlurEffect.addToRepository() {
        effectsRepository.removeEffect(uuid.uuid)
        effectsRepository.addEffect(createPixelationVisualTypedEffect(this@addToRepository, durationHelper))
    }

    /**
     * Filters the base list on every call, so the result reflects the latest
     * setEffectListInternal.
     */
    internal fun getCurrentBlurEffects(): List<ObjectEffect.BlurEffect> =
        getCurrentEffects().filterIsInstance<ObjectEffect.BlurEffect>()
}
